/*
 * RecordCallback whose render-ready hook does nothing, while recorder creation and activity-ready
 * handling go to the interface's DefaultImpls helpers.
 */
package com.renvozo.chic.basecamera.config;

import android.app.Activity;

import com.renvozo.chic.basecamera.guide.RecordCallback;
import com.renvozo.chic.basecamera.helper.video.VideoProgressListener;
import com.renvozo.chic.basecamera.helper.video.VideoRecorder;
import com.renvozo.chic.data.bean.mediakit.MediaInfo;

import java.util.List;

public final class EmptyCameraCallback implements RecordCallback {
    /**
     * Ignores each frame data it receives.
     */
    @Override
    public void onRenderArchReady(com.renvozo.library.media.renderarch.arch.data.frame.FrameData builder) {
    }

    @Override
    public VideoRecorder createVideoRecorder(ChicCameraConfig config, Activity activity, int recordType, List<MediaInfo> list, String dirPath, long pictureMaterialDuration, VideoProgressListener videoProgressListener) {
        // Passes this instance as the first argument, so the shared default code can call back
        // into it; the return value comes straight from that helper.
        return RecordCallback.DefaultImpls.createVideoRecorder(this, config, activity, recordType, list, dirPath, pictureMaterialDuration, videoProgressListener);
    }

    @Override
    public void onActivityReady(Activity activity) {
        // Gets the same handling as any RecordCallback that does not override this hook.
        RecordCallback.DefaultImpls.onActivityReady(this, activity);
    }
}
