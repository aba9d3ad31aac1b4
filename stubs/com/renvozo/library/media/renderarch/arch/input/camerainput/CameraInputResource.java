// Stand-in for the camera SDK's camera input resource: the preview size after scaling for the surface; its builder makes an image hub's input engine around a still-image input.
package com.renvozo.library.media.renderarch.arch.input.camerainput;

import com.renvozo.library.media.camera.common.ScaledPreviewSize;
import com.renvozo.library.media.core.arch.engine.RenderEngine;

import java.util.concurrent.Executor;

public interface CameraInputResource {
    ScaledPreviewSize getScaledPreviewSize();

    class Builder {
        private CameraInput cameraInput;
        private boolean imageSource;
        private String tag;
        private int hubType;
        private Executor thread;
        private boolean shareResource;
        private RenderEngine engine;
        private boolean singleFrameMode;
        private boolean asyncCreate;

        public Builder setCameraInput(CameraInput cameraInput) {
            this.cameraInput = cameraInput;
            return this;
        }

        public Builder setImageSource(boolean imageSource) {
            this.imageSource = imageSource;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setHubType(int hubType) {
            this.hubType = hubType;
            return this;
        }

        public Builder setThread(Executor thread) {
            this.thread = thread;
            return this;
        }

        public Builder setShareResource(boolean shareResource) {
            this.shareResource = shareResource;
            return this;
        }

        public Builder setEngine(RenderEngine engine) {
            this.engine = engine;
            return this;
        }

        public Builder setSingleFrameMode(boolean singleFrameMode) {
            this.singleFrameMode = singleFrameMode;
            return this;
        }

        public Builder setAsyncCreate(boolean asyncCreate) {
            this.asyncCreate = asyncCreate;
            return this;
        }

        public CameraInputEngine build() {
            CameraInputEngine input = new CameraInputEngine.Builder().setTag(tag).setEngine(engine).build();
            input.setImageInput(cameraInput);
            return input;
        }
    }
}
