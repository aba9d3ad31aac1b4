/*
 * A single event callback, onEvent, which passes no data along.
 */
package com.renvozo.library.mtmediakit.listener;

public interface VoidListener {

    void onEvent();
}
