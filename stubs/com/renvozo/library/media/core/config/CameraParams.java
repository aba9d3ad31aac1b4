// Stand-in for the camera SDK's preview monitor settings that a hub builder passes to the pipeline settings.
package com.renvozo.library.media.core.config;

public class CameraParams {
}
