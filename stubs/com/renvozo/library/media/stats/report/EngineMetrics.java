// Stand-in for the camera SDK's AI engine metrics.
package com.renvozo.library.media.stats.report;

public class EngineMetrics {
}
