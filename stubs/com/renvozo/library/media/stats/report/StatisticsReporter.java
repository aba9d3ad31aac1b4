// Stand-in for the camera SDK's statistics reporter: counts the metrics reported.
package com.renvozo.library.media.stats.report;

import android.content.Context;

public class StatisticsReporter {
    private static final StatisticsReporter instance = new StatisticsReporter();
    private int recordReports;
    private int engineReports;

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public synchronized void reportRecordMetrics(Context context, int type, RecordMetrics metrics) {
        recordReports++;
    }

    public synchronized void reportEngineMetrics(Context context, int type, EngineMetrics metrics) {
        engineReports++;
    }
}
