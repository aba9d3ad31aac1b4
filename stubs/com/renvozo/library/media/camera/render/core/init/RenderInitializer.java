// Stand-in for the camera SDK's render initialiser: the effect settings a renderer is created with.
package com.renvozo.library.media.camera.render.core.init;

public interface RenderInitializer {
}
