package com.renvozo.library.media.camera.common;

/**
 * An AR effect applied to the camera, as the recorder is told of it.
 */
public class ArEffectBase {
}
