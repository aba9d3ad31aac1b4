/*
 * Declares what a preview host offers: request options, previewability checks, transition
 * animation, refresh and item-change hooks. Its nested resolver turns an arbitrary object into a
 * PreviewCallback. It accepts the object itself when it implements the interface, or asks a
 * ComponentProvider for that component.
 */
package com.renvozo.chic.utils.animator.callback;

import android.view.View;

import com.bumptech.glide.request.RequestOptions;
import com.renvozo.chic.data.bean.PreViewInfoBean;
import com.renvozo.chic.host.ComponentProvider;
import com.renvozo.chic.utils.shareanimation.AnimationCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface PreviewCallback {

    void setRequestListener(RequestOptions
                                    listener);

    boolean isPreviewable(PreViewInfoBean info);

    boolean shouldShowPreview(PreViewInfoBean info, String path, int width, int height);

    void animateTransition(View view, Function1<? super Boolean, Unit> afterAnimatorListener);

    boolean
    isPreviewing();
    void refreshPreview();
    void onItemChanged(AnimationCallback animationCallback);

    /**
     * Shared entry point for lookups, such as PreviewCallback.RESOLVER.resolve(host).
     */
    CallbackResolver RESOLVER = CallbackResolver.INSTANCE;

    final class CallbackResolver {

        static final PreviewCallback.CallbackResolver INSTANCE = new PreviewCallback.CallbackResolver();

        private CallbackResolver() {
        }

        /**
         * A direct implementation wins over provider lookup; null input, a non-matching provider
         * result, or any other type gives null.
         */
        public final PreviewCallback resolve(Object obj) {
            if (obj == null) return null;
            if (obj instanceof PreviewCallback) {
                return (PreviewCallback) obj;
            } else if (obj instanceof ComponentProvider) {
                Object comp = ((ComponentProvider) obj).getComponent(PreviewCallback.class);
                if (comp instanceof PreviewCallback) {
                    return (PreviewCallback) comp;
                }
            }
            return null;
        }
    }
}
