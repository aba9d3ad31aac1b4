// Stand-in for the camera SDK's engine input: its listener, told of each captured frame as data and as a bitmap, original and with effects.
package com.renvozo.library.media.engine.core.input;

import android.graphics.Bitmap;

import com.renvozo.library.media.renderarch.arch.data.RenderResult;
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData;

public class EngineInput {
    public abstract static class Listener {
        public void onStatusUpdate(FrameData status, RenderResult renderResult) {
        }

        public void onBitmapUpdate(Bitmap bitmap, RenderResult renderResult) {
        }

        public void onDataStatusUpdate(FrameData status, RenderResult renderResult) {
        }

        public void onDataBitmapUpdate(Bitmap bitmap, RenderResult renderResult) {
        }
    }
}
