// Stand-in for the camera SDK's render config converter: the pipeline takes the hub's render config as it is.
package com.renvozo.library.media.camera.hub.util;

public class RenderConfigConverter {
    public static Object convert(Object renderConfig) {
        return renderConfig;
    }
}
