// Stand-in for the camera SDK's capture request: the options of one picture capture (original and effect pictures, shutter sound, mirror, orientation).
package com.renvozo.library.media.core.arch.capture;

public class CaptureRequest {
    public static class Options {
        public enum CaptureOrientation { AUTO, PORTRAIT, LANDSCAPE }

        public final boolean captureOriginal;
        public final boolean captureEffect;
        public final boolean playSound;
        public final boolean mirror;
        public final CaptureOrientation orientation;

        public Options() {
            this(new Builder());
        }

        private Options(Builder builder) {
            captureOriginal = builder.captureOriginal;
            captureEffect = builder.captureEffect;
            playSound = builder.playSound;
            mirror = builder.mirror;
            orientation = builder.orientation;
        }

        public static class Builder {
            private boolean captureOriginal;
            private boolean captureEffect = true;
            private boolean playSound = true;
            private boolean mirror;
            private CaptureOrientation orientation = CaptureOrientation.AUTO;

            public Builder setCaptureOriginal(boolean captureOriginal) {
                this.captureOriginal = captureOriginal;
                return this;
            }

            public Builder setCaptureEffect(boolean captureEffect) {
                this.captureEffect = captureEffect;
                return this;
            }

            public Builder setPlaySound(boolean playSound) {
                this.playSound = playSound;
                return this;
            }

            public Builder setMirror(boolean mirror) {
                this.mirror = mirror;
                return this;
            }

            public Builder setOrientation(CaptureOrientation orientation) {
                this.orientation = orientation;
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
