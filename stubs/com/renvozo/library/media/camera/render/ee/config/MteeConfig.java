// Stand-in for the native effects kernel's render config: the kernel's resource path, render mode and level, handed to a hub builder as its render initialiser.
package com.renvozo.library.media.camera.render.ee.config;

import com.renvozo.library.media.camera.render.core.init.RenderInitializer;

public class MteeConfig {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder implements RenderInitializer {
        public String path;
        public int mode;
        public int level;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }
    }
}
