// Stand-in for the maker's flashlight analysis SDK: keeps the camera hub and effect state it is attached to until released.
package com.renvozo.library.analysis;

public class FlashlightAnalysis {
    private static final FlashlightAnalysis INSTANCE = new FlashlightAnalysis();

    private Object hub;
    private Object effectState;

    public static FlashlightAnalysis getInstance() {
        return INSTANCE;
    }

    public void attach(Object hub, Object effectState) {
        this.hub = hub;
        this.effectState = effectState;
    }

    public boolean isAttached() {
        return hub != null;
    }

    public void release() {
        hub = null;
        effectState = null;
    }
}
