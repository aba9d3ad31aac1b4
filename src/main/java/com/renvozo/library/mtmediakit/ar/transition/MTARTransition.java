/*
 * Wraps one native transition attached to a timeline group and edits its speed, mix time and
 * minimum time through the player. setTimeLine must run first: it stores the timeline and player
 * and looks the transition up by group id, and that lookup only happens when the mode is 2. Each
 * edit locks the player, resolves the group again through the editor, calls updateTransition with
 * a selector (0 for mix time, 1 for speed) and unlocks. Unlocking also invalidates the timeline's
 * transitions. Reads go straight to the stored native transition.
 */
package com.renvozo.library.mtmediakit.ar.transition;

import androidx.annotation.Keep;

import com.renvozo.library.mtmediakit.ar.model.MTARTransitionModel;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITransition;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

@Keep
public class MTARTransition {
    private static final String TAG = "MTARTransition";
    /**
     * Stays null until setTimeLine finds a transition for the group; getMinTime, getMixTime,
     * getSpeed and setMinTime use it unchecked, so they need a successful setTimeLine first.
     */
    private MTITransition mMTITransition;
    private int mGroupId;
    /**
     * Only the value 2 makes the edit methods look up a group; with any other mode they unlock and
     * return without changes.
     */
    private int mTransitionMode;
    private MTMVTimeLine mMTMVTimeline;
    private MediaKitPlayer mMediaPlayer;

    /**
     * Package-private and records ids only; nothing can be edited until setTimeLine supplies the
     * timeline and player.
     */
    MTARTransition(int groupId, int mode) {
        mGroupId = groupId;
        mTransitionMode = mode;
    }

    private boolean lockPlayer() {
        return mMediaPlayer.lockPlayer();
    }

    /**
     * Invalidates the timeline's transitions while the lock is still held, then releases it; every
     * edit path ends here, early returns included.
     */
    private boolean unlockPlayer() {
        mMTMVTimeline.invalidTransition();
        return mMediaPlayer.unlockPlayer();
    }

    /**
     * Returns null when the player is missing or released, or when no transition was loaded.
     */
    public String getConfigPath() {
        if (isDestroy())
            return null;
        return mMTITransition == null ? null : mMTITransition.getConfigPath();
    }

    public long getMinTime() {
        return mMTITransition.getMinTime();
    }

    public long getMixTime() {
        return mMTITransition.getMixTime();
    }

    public float getSpeed() {
        return mMTITransition.getSpeed();
    }

    /**
     * Applies speed, mix time and then min time from the model in one locked pass. mMediaPlayer is
     * used directly, so a player must already be set by setTimeLine.
     */
    public void invalidateByModel(MTARTransitionModel model) {
        int mode = mTransitionMode;
        MTMVGroup _group = null;
        lockPlayer();
        MediaEditor editor = mMediaPlayer.getEditor();
        // mode 2: transition bound to a group
        if (this.mTransitionMode == 2) {
            _group = editor.getGroup(this.mGroupId);
        }
        if (_group == null) {
            unlockPlayer();
            return;
        }

        // Selector 1 carries the speed and selector 0 the mix time, the same selectors setSpeed
        // and setMixTime use.
        mMTMVTimeline.updateTransition(_group, mode, 1, model.getSpeed());
        mMTMVTimeline.updateTransition(_group, mode, 0, model.getMixTime());
        // The min time goes straight to the native transition instead of through updateTransition.
        setMinTime(model.getMinTime());
        unlockPlayer();
    }

    protected boolean isDestroy() {
        return mMediaPlayer == null || mMediaPlayer.isReleased();
    }

    public void setMinTime(long time) {
        mMTITransition.setMinTime(time);
    }

    /**
     * Returns false when the player is gone, the mode is not 2 or the group is missing; otherwise
     * returns updateTransition's result.
     */
    public boolean setMixTime(long time) {
        if (isDestroy())
            return false;
        mMTMVTimeline.getWeakGroups();
        MTMVGroup _group = null;
        int it = mTransitionMode;
        lockPlayer();
        MediaEditor editor = mMediaPlayer.getEditor();
        if (mTransitionMode == 2) {
            _group = editor.getGroup(mGroupId);
        }
        if (_group == null) {
            unlockPlayer();
            return false;
        }
        boolean result = mMTMVTimeline.updateTransition(_group, it, 0, time);
        unlockPlayer();
        return result;
    }

    public boolean setSpeed(float speed) {
        if (isDestroy())
            return false;
        MTMVGroup _group = null;
        int it = mTransitionMode;
        lockPlayer();
        MediaEditor editor = mMediaPlayer.getEditor();
        if (mTransitionMode == 2) {
            _group = editor.getGroup(mGroupId);
        }
        if (_group == null) {
            unlockPlayer();
            return false;
        }
        boolean result = mMTMVTimeline.updateTransition(_group, it, 1, speed);
        unlockPlayer();
        return result;
    }

    /**
     * Returns false and logs when the group cannot be resolved or carries no transition. The
     * timeline and player stay stored even then, so isDestroy can report false while
     * mMTITransition is unset.
     */
    boolean setTimeLine(MTMVTimeLine timeline, MediaKitPlayer player) {
        mMTMVTimeline = timeline;
        mMediaPlayer = player;
        MediaEditor editor = mMediaPlayer.getEditor();
        MTMVGroup _group = mTransitionMode == 2 ? editor.getGroup(mGroupId) : null;
        if (_group == null) {
            LogHelper.warn(TAG, "MTITransition get fail, is not valid");
            return false;
        }
        mMTITransition = mMTMVTimeline.getWeakTransitionWithGroup(_group);
        if (mMTITransition == null) {
            LogHelper.warn(TAG, "cannot load MTARTransition, " + _group.getGroupID());
            return false;
        }
        return true;
    }

}
