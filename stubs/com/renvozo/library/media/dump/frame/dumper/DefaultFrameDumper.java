// Stand-in for the camera SDK's default frame dumper: dumps nothing.
package com.renvozo.library.media.dump.frame.dumper;

import android.content.Context;

import com.renvozo.library.media.dump.frame.FrameData;

public class DefaultFrameDumper implements FrameDumper {
    @Override
    public void start(Callback callback) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void onFrame(Context context, FrameData frame) {
    }
}
