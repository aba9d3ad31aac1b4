/*
 * Callback that receives a view with its image style config and binder, and returns a boolean
 * result.
 */
package com.renvozo.chic.basecamera.common.binder;

import android.view.View;

import com.renvozo.chic.basecamera.online.config.ImageStyleConfig;

public interface ViewInterceptor {
    boolean onInterceptView(View view, ImageStyleConfig imageStyleConfig, ImageViewBinder imageViewBinder);
}
