// Stand-in for the maker's native video engine (mtmvcore, not served): receives the events of tracks.
package com.renvozo.media.mtmvcore;

public interface WeakTrackEventListener {
    void onEvent(MTITrack track, int eventType, int param1, int param2);
}
