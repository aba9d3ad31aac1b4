// Stand-in for the camera SDK's camera options that a hub builder passes to the pipeline settings.
package com.renvozo.library.media.core.config;

public class CameraOptions {
}
