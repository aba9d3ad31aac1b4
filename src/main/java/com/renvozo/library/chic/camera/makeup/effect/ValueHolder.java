/*
 * Boxes one public float, set to zero, that holders can change in place.
 */
package com.renvozo.library.chic.camera.makeup.effect;

public class ValueHolder {
    public float value;

    public ValueHolder() {
        this.value = 0;
    }
}
