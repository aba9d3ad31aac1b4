// Stand-in for the maker's native AR engine (mvar, not served): an event the AR engine reports for a track.
package com.renvozo.mvar;

public class MTAREventDelegate {
    private final int trackID;
    private final int eventType;

    public MTAREventDelegate(int trackID, int eventType) {
        this.trackID = trackID;
        this.eventType = eventType;
    }

    public int getTrackID() {
        return trackID;
    }

    public int getEventType() {
        return eventType;
    }
}
