package com.renvozo.library.mtmediakit.widget;

/**
 * How the crop view behaves; it is active while a crop is being made.
 */
public class CropConfig {
    private boolean active = true;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
