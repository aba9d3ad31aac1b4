package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.core.MediaEditor;

/**
 * The canvas the clips are drawn on; clearing it drops the engine's cached canvas data.
 */
public class CanvasEdit extends BaseAction {
    public CanvasEdit(MediaEditor editor) {
        super(editor);
    }

    public void clear() {
        if (!isPlayerReleased()) {
            editor.purgeNoGLCache();
        }
    }
}
