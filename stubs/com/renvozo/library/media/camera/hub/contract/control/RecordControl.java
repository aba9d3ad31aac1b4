// Stand-in for the camera SDK's recording control of a hub.
package com.renvozo.library.media.camera.hub.contract.control;

import com.renvozo.library.media.camera.hub.params.RecordParams;

public interface RecordControl {
    boolean isRecording();

    boolean startRecord(RecordParams params);

    void stopRecord();
}
