// Stand-in for the camera SDK's continuous frame dumper: while started, hands each frame of its hub to the callback.
package com.renvozo.library.media.camera.hub.support;

import android.content.Context;

import com.renvozo.library.media.dump.frame.FrameData;
import com.renvozo.library.media.dump.frame.dumper.FrameDumper;

public class ContinuousFrameDumper implements FrameDumper {
    private final int hubType;
    private volatile Callback callback;

    public ContinuousFrameDumper(Context context, int hubType) {
        this.hubType = hubType;
    }

    @Override
    public void start(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void stop() {
        callback = null;
    }

    @Override
    public void onFrame(Context context, FrameData frame) {
        Callback c = callback;
        if (c != null) {
            c.onDumped(frame);
        }
    }
}
