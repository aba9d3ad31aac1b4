/*
 * Base for edit actions. The constructor takes the editor and reads its timeline manager once. The
 * editor pushes clips, groups and player through the on...Changed callbacks. The other hooks do
 * nothing here, so a subclass overrides only the events it needs.
 */
package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.core.ClipManager;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.List;

/**
 * One kind of edit on the media editor. The editor hands every action its clips, groups and player
 * as they change, so an action works on the editor's current lists.
 */
public abstract class BaseAction {
    protected MediaEditor editor;
    protected ClipManager clipManager;
    protected List<MTMediaClip> clips;
    protected List<MTMVGroup> groups;
    /**
     * Set only by onPlayerChanged, and null until the editor first calls it.
     */
    protected MediaKitPlayer recentAction;

    public BaseAction(MediaEditor editor) {
        this.editor = editor;
        // Read once here, at construction.
        this.clipManager = editor.getTimelineManager();
    }

    public void onClipsChanged(List<MTMediaClip> clips) {
        this.clips = clips;
    }

    public void onGroupsChanged(List<MTMVGroup> groups) {
        this.groups = groups;
    }

    public void onPlayerChanged(MediaKitPlayer player) {
        this.recentAction = player;
    }

    public void onTrackChanged(MTITrack track, int oldLogicIndex, int newLogicIndex, int groupIndex) {
    }

    public void onPrepareSave() {
    }

    public void onPurgeNoGLCache() {
    }

    public void onRelease() {
    }

    /**
     * Checks for a null editor before asking it anything; isPlayerReleased and getTimeLine call
     * the editor directly.
     */
    public boolean isDestroyed() {
        return editor == null || editor.isPlayerReleased();
    }

    public boolean isPlayerReleased() {
        return editor.isPlayerReleased();
    }

    public MTMVTimeLine getTimeLine() {
        return editor.getTimeLine();
    }
}
