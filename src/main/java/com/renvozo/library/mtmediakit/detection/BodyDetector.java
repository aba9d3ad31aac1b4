/*
 * Body detector that only supplies its own log tag and detection-thread name, passing a flag value
 * to the base constructor.
 */
package com.renvozo.library.mtmediakit.detection;

import com.renvozo.library.mtmediakit.core.MTMediaManager;

public class BodyDetector extends BaseDetector {

    public BodyDetector(MTMediaManager editor) {
        super(editor, 16384);
    }

    @Override
    protected String getLogTag() {
        return "MTBodyDetector";
    }

    @Override
    protected String getThreadName() {
        return "MTMV_BodyThread";
    }
}
