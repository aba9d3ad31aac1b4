package com.renvozo.library.mtmediakit.core.action;

import com.renvozo.library.mtmediakit.core.MTMediaManager;
import com.renvozo.library.mtmediakit.core.MediaConfig;
import com.renvozo.library.mtmediakit.core.MediaEditor;
import com.renvozo.media.mtmvcore.MTDetectionTrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

/**
 * Face detection for the effects that follow faces: the face detector, and the detection tracks
 * that cover the whole video and the whole canvas of the current timeline.
 */
public class DetectEdit extends BaseAction {
    private MTDetectionTrack videoDetectionTrack;
    private MTDetectionTrack canvasDetectionTrack;

    public DetectEdit(MediaEditor editor) {
        super(editor);
    }

    /**
     * Detection runs on the engine's detection service; the tracks are made for each timeline.
     */
    public void initDetect(MTMediaManager manager, MediaConfig config) {
        refreshDetect();
    }

    public MTDetectionTrack createDetectionTrack() {
        MTMVTimeLine timeLine = getTimeLine();
        return MTDetectionTrack.create(0, timeLine == null ? 0 : timeLine.getDuration());
    }

    /**
     * New detection tracks over the timeline set now, mixed into it.
     */
    public void refreshDetect() {
        MTMVTimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return;
        }
        videoDetectionTrack = createDetectionTrack();
        videoDetectionTrack.bindDynamic();
        canvasDetectionTrack = createDetectionTrack();
        timeLine.addMixTrack(videoDetectionTrack);
        timeLine.addMixTrack(canvasDetectionTrack);
    }

    public MTDetectionTrack getVideoDetectionTrack() {
        return videoDetectionTrack;
    }

    public MTDetectionTrack getCanvasDetectionTrack() {
        return canvasDetectionTrack;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        videoDetectionTrack = null;
        canvasDetectionTrack = null;
    }
}
