// Stand-in for the camera SDK's frame dumper: started with a callback, it is handed frames until stopped.
package com.renvozo.library.media.dump.frame.dumper;

import android.content.Context;

import com.renvozo.library.media.dump.frame.FrameData;

public interface FrameDumper {
    void start(Callback callback);

    void stop();

    void onFrame(Context context, FrameData frame);

    interface Callback {
        void onDumped(FrameData frame);
    }
}
