package com.renvozo.library.media.camera.common;

/**
 * The camera settings a recorder is given with its camera.
 */
public class CameraConfig {
}
