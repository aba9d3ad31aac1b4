// Stand-in for the camera SDK's render input of an image hub: it holds the still-image input and, on each new-frame request, hands it to its frame listener.
package com.renvozo.library.media.renderarch.arch.input.camerainput;

import com.renvozo.library.media.core.process.input.image.ProcessInput;

public class CameraInput {
    public interface FrameListener {
        void onFrame(ProcessInput input, boolean lastFrameAvailable);
    }

    private final boolean imageInput;
    private final boolean mirror;
    private ProcessInput inputData;
    private boolean lastFrameAvailable;
    private FrameListener frameListener;

    private CameraInput(Builder builder) {
        imageInput = builder.imageInput;
        mirror = builder.mirror;
    }

    public void setFrameListener(FrameListener listener) {
        frameListener = listener;
    }

    public synchronized void setInputData(ProcessInput inputData, boolean lastFrameAvailable) {
        this.inputData = inputData;
        this.lastFrameAvailable = lastFrameAvailable;
    }

    public void requestNewFrame() {
        ProcessInput input;
        boolean lastFrame;
        synchronized (this) {
            input = inputData;
            lastFrame = lastFrameAvailable;
        }
        FrameListener listener = frameListener;
        if (listener != null && input != null) {
            listener.onFrame(input, lastFrame);
        }
    }

    public static class Builder {
        private boolean imageInput;
        private boolean mirror;

        public Builder setImageInput(boolean imageInput) {
            this.imageInput = imageInput;
            return this;
        }

        public Builder setMirror(boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public CameraInput build() {
            return new CameraInput(this);
        }
    }
}
