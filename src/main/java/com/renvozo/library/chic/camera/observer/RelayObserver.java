package com.renvozo.library.chic.camera.observer;

import com.renvozo.library.media.camera.m.e;
import com.renvozo.library.media.camera.m.m;
import com.renvozo.library.media.camera.m.o.h0;

/**
 * Forwards only L to the callback; J0 and k are ignored.
 */
public class RelayObserver implements h0, e {

    private ValueCallback2 callback;

    public RelayObserver(ValueCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void J0(m manager) {

    }

    /**
     * A null callback makes this a no-op.
     */
    @Override
    public void L(int previousCounts) {
        if (callback != null) {
            callback.onValue(previousCounts);
        }
    }

    @Override
    public void k(int remainingCounts) {

    }

    public static abstract class ValueCallback2 {
        public abstract void onValue(int previousCounts);
    }
}
