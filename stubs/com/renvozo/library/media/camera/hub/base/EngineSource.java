// Stand-in for the camera SDK's engine source: the input node an engine hub adds to its pipeline.
package com.renvozo.library.media.camera.hub.base;

public class EngineSource {
}
