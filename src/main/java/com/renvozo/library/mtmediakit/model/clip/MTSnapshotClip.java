/*
 * A snapshot clip stores the special id of the clip it copies a frame from, a snapshot mode, and a
 * syncParams flag that starts true and is read through enableSyncPrams.
 */
package com.renvozo.library.mtmediakit.model.clip;

import com.renvozo.library.mtmediakit.constants.MTMediaClipType;

/**
 * A still frame taken from another clip (named by its special id).
 */
public class MTSnapshotClip extends MTSingleMediaClip {
    private String targetClipSpecialId;
    private int snapshotMode;
    private boolean syncParams = true;

    public MTSnapshotClip() {
        super(MTMediaClipType.TYPE_SNAPSHOT);
    }

    public String getTargetClipSpecialId() {
        return targetClipSpecialId;
    }

    public void setTargetClipSpecialId(String targetClipSpecialId) {
        this.targetClipSpecialId = targetClipSpecialId;
    }

    public int getSnapshotMode() {
        return snapshotMode;
    }

    public boolean enableSyncPrams() {
        return syncParams;
    }
}
