/*
 * Receives a new width and height, or a reset that carries no values.
 */
package com.renvozo.library.mtmediakit.listener;

public interface SizeListener {

    void onSize(int width, int height);

    void onReset();
}
