/*
 * A single callback that delivers one integer value to the implementer.
 */
package com.renvozo.library.mtmediakit.listener;

public interface ValueListener {
    void onValue(int value);
}
