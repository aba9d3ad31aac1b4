/*
 * Extends the hub contract for still-image processing, adding re-render, input data and enable
 * controls. ImageHubBuilder adds input, AI engine params, a size spec and an image format to the
 * base builder. Its create method checks that the SDK is initialized, builds an ImageHubImpl,
 * stamps it with the builder's creation time, and restores saved state. Construction time is
 * logged when debug logging is on.
 */
package com.renvozo.library.media.camera.hub;

import android.os.Bundle;

import com.renvozo.library.media.camera.global.CameraSdk;
import com.renvozo.library.media.camera.hub.image.ImageHubImpl;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.common.util.TimeUtils;
import com.renvozo.library.media.core.config.AiEngineParams;
import com.renvozo.library.media.core.config.SizeSpec;
import com.renvozo.library.media.core.process.input.image.ProcessInput;

public interface ImageHub extends CameraHub {

    /**
     * Renders the current input again.
     */
    void refresh();

    void setInputData(ProcessInput inputData);

    @Override
    void release();

    void setEnabled(boolean enabled);


    class ImageHubBuilder extends CameraHubBuilder<ImageHubBuilder> {

        public Object input;
        public AiEngineParams paramsSpec;
        public SizeSpec sizeSpec;
        public int imageFormat;

        public ImageHubBuilder() {

            // The shared static counter gives each builder's node manager a distinct suffix.
            nodeManager = new NodeManager("@MTImageHubImpl_" + (instanceCount++));
            // Image hubs start enabled; create may switch this off.
            setEnabled(true);
        }

        public ImageHubBuilder setInput(Object input) {
            this.input = input;
            return this;
        }

        public ImageHubBuilder setParams(AiEngineParams paramsSpec) {
            this.paramsSpec = paramsSpec;
            return this;
        }

        public ImageHubBuilder setSizeSpec(SizeSpec sizeSpec) {
            this.sizeSpec = sizeSpec;
            return this;
        }

        public ImageHubBuilder addCallback(NodeObserver callback) {
            nodeManager.register(callback);
            return this;
        }

        /**
         * sizeSpec must be set before calling, since its size type is read without a null check. A
         * size type of 1 disables the hub. The timestamp comes from the builder's creation time,
         * and saved state is restored only after the hub is fully constructed.
         */
        public ImageHub create(Bundle bundle) {
            // Creating a hub before the camera SDK is initialised fails fast with an exception.
            if (!CameraSdk.instance.isInitialized()) {
                throw new RuntimeException("image, the initialization method must be called first");
            }
            if (sizeSpec.getSizeType() == 1) {
                setEnabled(false);
            }

            long costStart = TimeUtils.currentTime();
            ImageHubImpl imageHubImpl = new ImageHubImpl(this, bundle);
            imageHubImpl.updateTimestamp(createTime);
            imageHubImpl.restoreState(bundle);
            long costEnd = TimeUtils.currentTime();
            if (CameraLog.isDebugEnabled()) {
                CameraLog.debug(nodeManager.getName(), "image create cost time:" + TimeUtils
                        .toMillis(costEnd - costStart));
            }
            return imageHubImpl;
        }

    }
}
