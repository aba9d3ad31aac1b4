// Stand-in for the camera SDK's preview node: its settings from the hub, and whether the preview is active.
package com.renvozo.library.media.camera.component.preview;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputEngine;

public class PreviewComponent {
    private final Builder settings;
    private boolean active;

    private PreviewComponent(Builder settings) {
        this.settings = settings;
    }

    public void onActive() {
        active = settings.enabled;
    }

    public void onInactive() {
        active = false;
    }

    public static class Builder {
        private final CameraContext context;
        private final int previewMode;
        private final CameraInputEngine input;
        private Object defaultSettings;
        private Object previewConfig;
        private boolean enabled;

        public Builder(CameraContext context, int previewMode, CameraInputEngine input) {
            this.context = context;
            this.previewMode = previewMode;
            this.input = input;
        }

        public Builder setDefaultPreviewSettings(Object settings) {
            defaultSettings = settings;
            return this;
        }

        public Builder setPreviewConfig(Object previewConfig) {
            this.previewConfig = previewConfig;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public PreviewComponent build() {
            return new PreviewComponent(this);
        }
    }
}
