// Stand-in for the camera SDK's metrics callback.
package com.renvozo.library.media.stats.report;

public interface MetricsCallback {
    void onMetrics(EngineMetrics metrics);
}
