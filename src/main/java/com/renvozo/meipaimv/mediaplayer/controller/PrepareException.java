package com.renvozo.meipaimv.mediaplayer.controller;

/**
 * Thrown by prepareAsync when the player has no data source or an empty URL to prepare.
 */
public class PrepareException extends Exception {
    public PrepareException(String message) {
        super(message);
    }
}
