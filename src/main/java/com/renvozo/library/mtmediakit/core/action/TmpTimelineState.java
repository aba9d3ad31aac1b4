/*
 * Adds nothing to BaseAction beyond passing the editor to its constructor.
 */
package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.core.MediaEditor;

public class TmpTimelineState extends BaseAction {
    public TmpTimelineState(MediaEditor editor) {
        super(editor);
    }
}
