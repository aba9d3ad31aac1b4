/*
 * Clears every transition on a timeline through a player, both supplied by setters. The
 * constructor ignores its argument, so setPlayer and setTimeline must run before use. The lock and
 * unlock wrappers return false when the player is missing or released.
 */
package com.renvozo.library.mtmediakit.ar.transition;

import com.renvozo.library.mtmediakit.ar.ARManager;
import com.renvozo.library.mtmediakit.constants.MTMediaClipType;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.List;

public class TransitionEditor {
    private MTMVTimeLine timeline;
    private MediaKitPlayer player;

    public TransitionEditor(ARManager arManager) {
    }

    private boolean lockPlayer() {
        if (isDestroyed()) {
            return false;
        }
        return player.lockPlayer();
    }

    private boolean unlockPlayer() {
        if (isDestroyed()) {
            return false;
        }
        // Transitions are invalidated before the lock is released, the same order MTARTransition
        // uses.
        timeline.invalidTransition();
        return player.unlockPlayer();
    }

    protected boolean isDestroyed() {
        return player == null || player.isReleased();
    }

    /**
     * Returns quietly when there is no player or the lock is refused. Otherwise it clears the
     * timeline's transitions, then removes clips through the toggle clip edit.
     */
    public void clearAllTransitions() {
        if (isDestroyed()) {
            return;
        }
        if (!lockPlayer()) {
            return;
        }
        timeline.clearTransition();
        MediaEditor editor = player.getEditor();
        List<MTMediaClip> clips = editor.getClips();
        for (int i = 0; i < clips.size(); i++) {
            // Only each clip's default clip is checked. Of those, only snapshot-type clips are
            // removed; every other clip stays.
            MTSingleMediaClip clip = clips.get(i).getDefClip();
            if (clip.getType() == MTMediaClipType.TYPE_SNAPSHOT) {
                editor.getToggleClipEdit().removeClip(clip.getClipId());
            }
        }
        unlockPlayer();
        LogHelper.info("MTARTransitionEditor", "removeAllTransition");
    }

    public void setPlayer(MediaKitPlayer player) {
        this.player = player;
    }

    public void setTimeline(MTMVTimeLine timeline) {
        this.timeline = timeline;
    }
}
