package com.renvozo.library.media.camera.common;

/**
 * What the camera controller reports about a capture to its hub, which keeps the latest one.
 */
public class CaptureInfo {
}
