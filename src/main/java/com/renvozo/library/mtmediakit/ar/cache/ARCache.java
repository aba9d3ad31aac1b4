package com.renvozo.library.mtmediakit.ar.cache;

import com.renvozo.library.mtmediakit.ar.utils.TimelineChecker;
import com.renvozo.library.mtmediakit.core.MTMediaEditor;
import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.model.clip.MTSingleMediaClip;
import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

/**
 * The AR editor's timeline checker that also builds clip tracks for clip stickers.
 */
public class ARCache extends TimelineChecker {
    /**
     * A track of the clip, made by the editor's clip manager at the editor's canvas.
     */
    public MTITrack createClipTrack(MTSingleMediaClip clip, MTMVTimeLine timeLine) {
        MTMediaEditor editor = MTMediaManager.getInstance().getEditor();
        return editor.getTimelineManager().createTrack(clip, editor.getEditModel());
    }
}
