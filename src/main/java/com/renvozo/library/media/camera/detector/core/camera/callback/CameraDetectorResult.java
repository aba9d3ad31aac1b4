/*
 * Holds a count that starts at 1 and an output size that is exposed only through its getter, so it
 * is changed in place.
 */
package com.renvozo.library.media.camera.detector.core.camera.callback;

import com.renvozo.library.media.camera.common.Size;

/**
 * 随算法结果一起传给回调的组件结果
 */
public final class CameraDetectorResult {

    private int count = 1;

    private Size outputs = new Size();

    public final Size getOutputs() {
        return outputs;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int i) {
        this.count = i;
    }
}
