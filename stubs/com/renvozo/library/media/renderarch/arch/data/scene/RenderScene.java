// Stand-in for the camera SDK's record scene: a named output size for a recording.
package com.renvozo.library.media.renderarch.arch.data.scene;

import com.renvozo.library.media.camera.common.Size;

public class RenderScene {
    private final String id;
    private final Size size;

    public RenderScene(String id, RenderScene other) {
        this.id = id;
        this.size = new Size(other.size.width, other.size.height);
    }

    public RenderScene(String id) {
        this.id = id;
        this.size = new Size();
    }

    public Size getSize() {
        return size;
    }

    public void setSize(int width, int height) {
        size.set(width, height);
    }

    public boolean matches(RenderScene other) {
        return other != null && id.equals(other.id);
    }
}
