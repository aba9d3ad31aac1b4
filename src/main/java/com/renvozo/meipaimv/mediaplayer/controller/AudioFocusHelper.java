/*
 * Keeps one AudioManager, taken from the shared video.player.util helper, and a cached focus
 * state, so requestFocus and releaseFocus only call the system when that state says a call is
 * needed. The object itself is the focus-change listener passed on both request and abandon.
 * onAudioFocusChange updates the same cached state and, after a permanent loss, at once asks for
 * focus again.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;
import android.media.AudioManager;

import video.player.util.VideoPlayerLog;

/**
 * Requests, releases and tracks audio focus.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;

    /**
     * Holds NONE, GAIN, LOSS or one of the two transient-gain constants. Only GAIN makes
     * requestFocus skip, and only NONE makes releaseFocus skip.
     */
    private int focusState = AudioManager.AUDIOFOCUS_NONE;

    /**
     * The same audioManager is passed to video.player.util.AudioFocusHelper on every request and abandon.
     */
    public AudioFocusHelper(Context context) {
        audioManager = video.player.util.AudioFocusHelper.getAudioManager(context);
    }

    private void setFocusState(int focusState) {
        this.focusState = focusState;
    }

    public void releaseFocus() {
        // A state of LOSS or a transient value still goes on to abandon focus, since only NONE
        // means nothing is held.
        if (focusState == AudioManager.AUDIOFOCUS_NONE) {
            return;
        }

        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.debug("AudioFocus: releaseFocus");
        }
        video.player.util.AudioFocusHelper.abandonAudioFocus(audioManager, this);
        setFocusState(AudioManager.AUDIOFOCUS_NONE);
    }

    public void requestFocus() {
        // Any state other than GAIN leads to a fresh request, including LOSS and the transient
        // values.
        if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
            return;
        }

        if (video.player.util.AudioFocusHelper.requestAudioFocus(audioManager, this)) {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debug("AudioFocus: request success");
            }
            setFocusState(AudioManager.AUDIOFOCUS_GAIN);
        } else {
            if (VideoPlayerLog.isEnabled()) {
                VideoPlayerLog.debug("AudioFocus: request failed");
            }
            // A refused request resets the state to NONE. A later releaseFocus then does nothing,
            // and a later requestFocus tries again.
            setFocusState(AudioManager.AUDIOFOCUS_NONE);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        if (VideoPlayerLog.isEnabled()) {
            VideoPlayerLog.debug("AudioFocus: onAudioFocusChange " + focusChange);
        }

        // Change values not listed below leave the cached state untouched.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                setFocusState(AudioManager.AUDIOFOCUS_GAIN);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                setFocusState(AudioManager.AUDIOFOCUS_LOSS);
                // The state is set to LOSS first so the GAIN check in requestFocus does not return
                // early and a new request is actually made.
                requestFocus();
                break;
            // Both transient losses are kept as values other than GAIN, so the next requestFocus
            // asks again instead of treating focus as held.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // transient loss is stored as 2, transient loss that may duck as 3
                int loss = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
                setFocusState(loss);
                break;
        }

    }
}
