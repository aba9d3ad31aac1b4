// Stand-in for the camera SDK's render result of a capture: the output's orientation index and the capture info.
package com.renvozo.library.media.renderarch.arch.data;

import com.renvozo.library.media.camera.common.CaptureInfo;

public class RenderResult {
    public final int index;
    public final CaptureInfo info;

    public RenderResult(int index, CaptureInfo info) {
        this.index = index;
        this.info = info;
    }
}
