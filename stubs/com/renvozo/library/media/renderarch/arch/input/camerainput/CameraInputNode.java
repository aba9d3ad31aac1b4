// Stand-in for the camera SDK's camera input node in a render pipeline: its GL render engine and texture pass.
package com.renvozo.library.media.renderarch.arch.input.camerainput;

import com.renvozo.library.media.render.core.engine.RenderEngine;
import com.renvozo.library.media.render.core.process.texture.TextureProcessor;

public class CameraInputNode {
    private final RenderEngine renderEngine = new RenderEngine();
    private final TextureProcessor textureProcessor = new TextureProcessor();

    public RenderEngine getRenderEngine() {
        return renderEngine;
    }

    public TextureProcessor getTextureProcessor() {
        return textureProcessor;
    }
}
