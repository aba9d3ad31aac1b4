package com.renvozo.library.chic.camera.state;

/**
 * 该类用于相机参数
 */
public final class ToggleState {
    /**
     * Defaults to false until setEnabled is called.
     */
    private boolean enabled;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
