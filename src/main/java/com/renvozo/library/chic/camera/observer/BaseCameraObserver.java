package com.renvozo.library.chic.camera.observer;

import com.renvozo.library.media.camera.m.m;
import com.renvozo.library.media.camera.m.o.c_2;

/**
 * Empty implementations, so subclasses override only the callbacks they need.
 */
public abstract class BaseCameraObserver implements c_2 {
    @Override
    public void T1() {
    }

    @Override
    public void P0() {
    }

    @Override
    public void J0(m manager) {
    }
}
