package com.renvozo.library.mtmediakit.model.clip;

import java.util.ArrayList;
import java.util.List;

/**
 * One place on the timeline (one group): a list of single clips, the first of which is the default.
 */
public class MTMediaClip {
    private final List<MTSingleMediaClip> clips = new ArrayList<>();
    private int mediaId;

    public MTMediaClip(MTSingleMediaClip clip) {
        clips.add(clip);
    }

    public List<MTSingleMediaClip> getClips() {
        return clips;
    }

    public MTSingleMediaClip getClip(int index) {
        return clips.get(index);
    }

    public MTSingleMediaClip getDefClip() {
        return clips.get(0);
    }

    public boolean isSingleClipMode() {
        return clips.size() == 1;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }
}
