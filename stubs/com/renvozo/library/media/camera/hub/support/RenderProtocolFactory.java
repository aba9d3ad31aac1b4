// Stand-in for the camera SDK's renderer factory: hands out a renderer builder.
package com.renvozo.library.media.camera.hub.support;

import com.renvozo.library.media.camera.render.core.protocol.RenderProtocolBuilder;

public class RenderProtocolFactory {
    public static RenderProtocolBuilder createBuilder() {
        return new RenderProtocolBuilder();
    }
}
