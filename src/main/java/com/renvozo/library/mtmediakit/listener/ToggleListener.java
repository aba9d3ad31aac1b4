/*
 * A pair of enable and disable callbacks, neither taking arguments.
 */
package com.renvozo.library.mtmediakit.listener;

public interface ToggleListener {
    void onEnable();

    void onDisable();
}
