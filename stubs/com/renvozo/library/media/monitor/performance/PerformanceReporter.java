// Stand-in for the camera SDK's performance reporter: keeps the hub names and debug tags it is given.
package com.renvozo.library.media.monitor.performance;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PerformanceReporter {
    private static final PerformanceReporter instance = new PerformanceReporter();
    private final List<String> infos = new ArrayList<>();

    public static PerformanceReporter getInstance() {
        return instance;
    }

    public synchronized void putInfo(Context context, int type, String info) {
        infos.add(type + ":" + info);
    }

    public synchronized void putDebugInfo(String info) {
        infos.add("debug:" + info);
    }
}
