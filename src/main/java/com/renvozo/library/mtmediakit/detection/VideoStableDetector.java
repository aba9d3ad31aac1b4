/*
 * Video-stable detector that only supplies its own log tag and detection-thread name, passing a
 * flag value to the base constructor.
 */
package com.renvozo.library.mtmediakit.detection;

import com.renvozo.library.mtmediakit.core.MTMediaManager;

public class VideoStableDetector extends BaseDetector {

    public VideoStableDetector(MTMediaManager editor) {
        super(editor, 8192);
    }

    @Override
    protected String getLogTag() {
        return "MTVideoStableDetector";
    }

    @Override
    protected String getThreadName() {
        return "MTMV_VideoStableThread";
    }
}
