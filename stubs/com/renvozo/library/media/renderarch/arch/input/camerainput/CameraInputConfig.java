// Stand-in for the camera SDK's camera input settings: camera input on or off, input optimisation, and the input option.
package com.renvozo.library.media.renderarch.arch.input.camerainput;

public class CameraInputConfig {
    private final boolean cameraInput;
    private final boolean optimizeEnabled;
    private final Object inputOption;

    private CameraInputConfig(Builder builder) {
        cameraInput = builder.cameraInput;
        optimizeEnabled = builder.optimizeEnabled;
        inputOption = builder.inputOption;
    }

    public static class Builder {
        private boolean cameraInput;
        private boolean optimizeEnabled;
        private Object inputOption;

        public Builder setCameraInput(boolean cameraInput) {
            this.cameraInput = cameraInput;
            return this;
        }

        public Builder setOptimizeEnabled(boolean optimizeEnabled) {
            this.optimizeEnabled = optimizeEnabled;
            return this;
        }

        public Builder setInputOption(Object inputOption) {
            this.inputOption = inputOption;
            return this;
        }

        public CameraInputConfig build() {
            return new CameraInputConfig(this);
        }
    }
}
