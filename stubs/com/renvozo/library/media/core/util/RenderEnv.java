// Stand-in for the camera SDK's render environment: the GL version the render input runs with (OpenGL ES 2 here).
package com.renvozo.library.media.core.util;

public class RenderEnv {
    private static final RenderEnv instance = new RenderEnv(2);
    private final int glVersion;

    private RenderEnv(int glVersion) {
        this.glVersion = glVersion;
    }

    public static RenderEnv get() {
        return instance;
    }
}
