// Stand-in for the native video engine's texture preview view (not served): a TextureView that can be paused.
package com.renvozo.mtmvcore.backend.android.surfaceview;

import android.content.Context;
import android.view.TextureView;

public class TextureView20 extends TextureView {
    private boolean paused;

    public TextureView20(Context context) {
        super(context);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
