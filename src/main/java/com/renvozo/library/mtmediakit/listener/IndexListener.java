/*
 * A single callback that carries one integer index to the implementer.
 */
package com.renvozo.library.mtmediakit.listener;

public interface IndexListener {
    void onIndex(int index);
}
