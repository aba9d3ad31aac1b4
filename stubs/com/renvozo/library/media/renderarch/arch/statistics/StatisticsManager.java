// Stand-in for the camera SDK's statistics registry: the statistics objects registered by class.
package com.renvozo.library.media.renderarch.arch.statistics;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();
    private final Map<Class<?>, Object> statistics = new HashMap<>();
    private final Reporter reporter = new Reporter();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public synchronized <T> T getStatistics(Class<T> type) {
        return type.cast(statistics.get(type));
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** Reports go to the device log; there is no analytics service here. */
    public static class Reporter {
        public void report(String event, JSONObject params, String category) {
            Log.i("CameraStatistics", category + " " + event + " " + params);
        }
    }
}
