/*
 * Declares an abstract camera strategy: picture-size selection, preview-size adjustment and two
 * enabled checks. Its Builder's build always returns a CoreStrategyAdapter created from that
 * builder.
 */
package com.renvozo.library.media.camera.strategy;

import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.PictureSize;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.strategy.base.BaseStrategy;
import com.renvozo.library.media.camera.strategy.base.DefaultStrategy;

public abstract class CameraStrategy extends DefaultStrategy {

    protected CameraStrategy(BaseStrategy.StrategyBuilder builder) {
        super(builder);
    }

    public abstract PictureSize selectSize(CameraInfo previewData);

    /**
     * Takes a picture size as input, so a caller needs one, for example from selectSize, before it
     * can ask for the preview size.
     */
    public abstract PreviewSize adjustSize(CameraInfo previewData, PictureSize defaultSelectSize);

    public abstract boolean isActive2();

    /**
     * Returns a boxed Boolean, so implementations may return null as a third state besides true
     * and false.
     */
    public abstract Boolean checkEnabled();

    public static class Builder extends BaseStrategy.StrategyBuilder<Builder> {
        public CameraStrategy build() {
            return new CoreStrategyAdapter(this);
        }
    }
}
