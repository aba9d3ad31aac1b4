/*
 * Strategy for turning media clips into a timeline for an editor; DefaultTimeLineFactory is the
 * fallback when none is set.
 */
package com.renvozo.library.mtmediakit.core;

import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

import java.util.List;

/**
 * create and setup timeline
 */
public abstract class TimeLineFactory {
    public abstract MTMVTimeLine createTimeLine(List<MTMediaClip> mediaClips, BaseEditor baseEditor);
}
