/*
 * Builds a timeline with one group per media clip. Each clip's single clips are prepared, a group
 * is created from the first one, and one track per single clip is added through the editor's
 * ClipManager.
 */
package com.renvozo.library.mtmediakit.core;

import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVGroup;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.List;

public class DefaultTimeLineFactory extends TimeLineFactory {
    @Override
    public MTMVTimeLine createTimeLine(List<MTMediaClip> mediaClips, BaseEditor baseEditor) {
        MTMVTimeLine timeLine = new MTMVTimeLine();
        for (MTMediaClip mediaClip : mediaClips) {
            MTMVGroup group = createGroup(mediaClip, baseEditor);
            if (group == null) {
                LogHelper.warn("MTDefaultTimeLineFactory", "create group fail");
            } else {
                timeLine.pushBackGroup(group);
                // The group is released right after being pushed, leaving the timeline as its
                // holder. A group that fails to build is only logged and skipped, so the timeline
                // can end up with fewer groups than clips.
                group.release();
            }
        }
        return timeLine;
    }

    public MTMVGroup createGroup(MTMediaClip mediaClip, BaseEditor baseEditor) {
        ClipManager timelineManager = baseEditor.getTimelineManager();
        EditModel editModel = baseEditor.getEditModel();
        List<MTSingleMediaClip> singleMediaClips = mediaClip.getClips();

        for (MTSingleMediaClip clip : singleMediaClips) {
            timelineManager.prepareClip(clip);
        }
        // Needs at least one single clip; an empty list makes get(0) throw
        // IndexOutOfBoundsException. The group's length is the first clip's duration.
        MTSingleMediaClip firstClip = singleMediaClips.get(0);
        MTMVGroup group = timelineManager.createGroup(firstClip, firstClip.getDuration());
        if (group != null) {
            for (MTSingleMediaClip clip : singleMediaClips) {
                MTITrack track = createTrack(clip, baseEditor);
                // Tracks that fail to create are skipped; only created tracks reach
                // onTrackCreated.
                if (track != null) {
                    group.addTrack(track);
                    timelineManager.onTrackCreated(track);
                }
            }
            // Writes the group id back into the media clip to link the model to the engine group;
            // if the group fails, the id is left unchanged.
            mediaClip.setMediaId(group.getGroupID());
        }
        return group;
    }

    public MTITrack createTrack(MTSingleMediaClip mtVideoClip, BaseEditor baseEditor) {
        ClipManager timelineManager = baseEditor.getTimelineManager();
        EditModel editModel = baseEditor.getEditModel();
        return timelineManager.createTrack(mtVideoClip, editModel);
    }
}
