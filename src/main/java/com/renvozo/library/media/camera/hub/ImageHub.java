package com.renvozo.library.media.camera.hub;

import android.os.Bundle;

import com.renvozo.library.media.camera.hub.image.ImageHubImpl;
import com.renvozo.library.media.camera.init.CameraInitializer;
import com.renvozo.library.media.camera.node.NodeCallback;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.core.config.ImageParamsSpec;
import com.renvozo.library.media.core.config.ImageSizeSpec;
import com.renvozo.library.media.core.image.hub.callback.ImageHubCallback;
import com.renvozo.library.media.core.util.TimeUtil;

public interface ImageHub extends CameraHub {

    void start();

    void setCallback(ImageHubCallback callback);

    @Override
    void release();

    void setEnabled(boolean enabled);


    class ImageHubBuilder extends CameraHubBuilder<ImageHubBuilder> {

        public Object input;
        public ImageParamsSpec paramsSpec;
        public ImageSizeSpec sizeSpec;
        public int imageFormat;

        public ImageHubBuilder() {

            // Each builder takes a distinct tag from the static counter shared by all hub
            // builders.
            cameraConfig = new NodeManager.Builder().build(1, "@MTImageHubImpl_" + (instanceCount++));
            // Image hubs start enabled, unlike the base builder's default of false.
            setEnabled(true);
        }

        public ImageHubBuilder setInput(Object input) {
            this.input = input;
            return this;
        }

        public ImageHubBuilder setParams(ImageParamsSpec paramsSpec) {
            this.paramsSpec = paramsSpec;
            return this;
        }

        public ImageHubBuilder setSizeSpec(ImageSizeSpec sizeSpec) {
            this.sizeSpec = sizeSpec;
            return this;
        }

        public ImageHubBuilder addCallback(NodeCallback callback) {
            cameraConfig.addNode(callback);
            return this;
        }

        public ImageHub create(Bundle bundle) {
            // Creating a hub before CameraInitializer has run fails fast with an exception.
            if (!CameraInitializer.INSTANCE.isInitialized()) {
                throw new RuntimeException("image, the initialization method must be called first");
            }
            // sizeSpec must be set before create. Source type 1 turns the hub off.
            if (sizeSpec.getSourceType() == 1) {
                setEnabled(false);
            }

            // The timing is used only for the debug log.
            long costStart = TimeUtil.currentTime();
            ImageHubImpl imageHubImpl = new ImageHubImpl(this, bundle);
            // Uses the builder's construction time, not the time create was called.
            imageHubImpl.updateTimestamp(createTime);
            imageHubImpl.restoreState(bundle);
            long costEnd = TimeUtil.currentTime();
            if (CameraLog.isDebugEnabled()) {
                CameraLog.debug(cameraConfig.getTag(), "image create cost time:" + TimeUtil
                        .toMillis(costEnd - costStart));
            }
            return imageHubImpl;
        }

    }
}
