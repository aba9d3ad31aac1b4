// Stand-in for the camera SDK's preview surface settings.
package com.renvozo.library.media.core.config;

public class SurfaceConfig {
}
