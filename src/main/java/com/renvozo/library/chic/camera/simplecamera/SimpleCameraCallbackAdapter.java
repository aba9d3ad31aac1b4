/*
 * Bridges DumpRender frame callbacks to SimpleCameraViewModel by passing every frame's texture and
 * metadata to the static handleHubFrame with the held view model.
 */
package com.renvozo.library.chic.camera.simplecamera;

import com.renvozo.library.chic.camera.render.DumpRender;

public final class SimpleCameraCallbackAdapter implements DumpRender.FrameCallback {

    public final SimpleCameraViewModel viewModel;

    public SimpleCameraCallbackAdapter(SimpleCameraViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final int renderFrame(int textureId, int width, int height, int previewRatioFlag, int cameraFacing, int orientation) {
        SimpleCameraViewModel.handleHubFrame(viewModel, textureId, width, height, previewRatioFlag, cameraFacing, orientation);
        // Returns the height argument unchanged to the renderer.
        return height;
    }

}
