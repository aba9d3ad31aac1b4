// Stand-in for the camera SDK's recording metrics.
package com.renvozo.library.media.stats.report;

public class RecordMetrics {
}
