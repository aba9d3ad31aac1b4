/*
 * Exposes an enabled flag, false at construction, through getEnabled; it adds no other behaviour
 * to BaseAction.
 */
package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.core.MediaEditor;

public class ToggleAction extends BaseAction {
    private boolean enabled = false;

    public ToggleAction(MediaEditor editor) {
        super(editor);
    }

    public boolean getEnabled() {
        return enabled;
    }
}
