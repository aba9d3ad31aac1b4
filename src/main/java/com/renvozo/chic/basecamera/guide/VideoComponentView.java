/*
 * Exposes a video play component, view setup and a guide container view. A static resolve returns
 * the object itself, or a ComponentProvider's component of this type, and otherwise null.
 */
package com.renvozo.chic.basecamera.guide;

import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.video.VideoPlayComponent;

public interface VideoComponentView {

    VideoPlayComponent getVideoComponent();

    void initView();

    View getGuideContainer();

    /**
     * A null raw or an unrelated object falls through both checks and returns null.
     */
    static VideoComponentView resolve(@Nullable Object raw) {
        if (raw instanceof VideoComponentView) {
            return (VideoComponentView) raw;
        }
        if (raw instanceof ComponentProvider) {
            final Object component = ((ComponentProvider) raw).getComponent(VideoComponentView.class);
            if (component instanceof VideoComponentView) {
                return (VideoComponentView) component;
            }
        }

        return null;
    }
}
