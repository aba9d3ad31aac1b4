package com.renvozo.library.mtmediakit.model;

import android.view.View;

/**
 * The preview a media kit player draws into: the project view that shows the timeline.
 */
public class EditConfig {
    private final Object project;

    public EditConfig(Object project) {
        this.project = project;
    }

    public Object getProject() {
        return project;
    }

    /**
     * Asks the project view to draw again.
     */
    public void refresh() {
        if (project instanceof View) {
            ((View) project).postInvalidate();
        }
    }
}
