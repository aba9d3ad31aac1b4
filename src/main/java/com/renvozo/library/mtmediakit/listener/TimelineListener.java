/*
 * Callbacks for track counts, text with its timing, and a start and duration range.
 */
package com.renvozo.library.mtmediakit.listener;

public interface TimelineListener {

    void onTrackChanged(int count, int audio, int video);

    void onTextChanged(int audio, String text, int start, int duration);

    void onRangeChanged(int start, int duration);
}
