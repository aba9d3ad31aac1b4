/*
 * A single callback with no arguments, named onAction.
 */
package com.renvozo.library.mtmediakit.listener;

public interface ActionListener {
    void onAction();
}
