// Stand-in for the camera SDK's image process node: told of each result and error of an image hub's render.
package com.renvozo.library.media.camera.node.observer;

import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.core.process.input.image.ProcessInput;
import com.renvozo.library.media.core.process.output.image.BitmapResult;
import com.renvozo.library.media.core.process.output.image.ProcessResult;

public interface ImageProcessObserver extends NodeObserver {
    void onProcessResult(ProcessInput input, ProcessResult result);

    void onBitmapResult(ProcessInput input, BitmapResult result);

    void onProcessError(ProcessInput input, String error, String message);
}
