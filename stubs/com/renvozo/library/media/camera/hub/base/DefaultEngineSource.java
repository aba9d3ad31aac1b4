// Stand-in for the camera SDK's default engine source.
package com.renvozo.library.media.camera.hub.base;

public class DefaultEngineSource extends EngineSource {
}
