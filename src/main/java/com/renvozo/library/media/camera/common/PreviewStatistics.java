package com.renvozo.library.media.camera.common;

/**
 * What the camera reports about a preview run.
 */
public class PreviewStatistics {
}
