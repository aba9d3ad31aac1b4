/*
 * Declares animate-in and animate-out hooks for views. Its nested resolver finds an implementation
 * directly or through a ComponentProvider, the same way the preview resolver does.
 */
package com.renvozo.chic.utils.animator.callback;

import android.view.View;

import com.renvozo.chic.host.ComponentProvider;

public interface ViewAnimatorCallback {

    void animateIn(View... views);

    void animateOut(View... views);

    /**
     * Lets callers write ViewAnimatorCallback.RESOLVER.resolve(host) without reaching the private
     * constructor.
     */
    CallbackResolver RESOLVER = CallbackResolver.INSTANCE;

    final class CallbackResolver {
        static final CallbackResolver INSTANCE = new CallbackResolver();

        private CallbackResolver() {
        }

        /**
         * Checks the object itself first, then its provider; it returns null when neither yields a
         * ViewAnimatorCallback.
         */
        public final ViewAnimatorCallback resolve(Object obj) {
            if (obj == null) return null;
            if (obj instanceof ViewAnimatorCallback) {
                return (ViewAnimatorCallback) obj;
            } else if (obj instanceof ComponentProvider) {
                Object comp = ((ComponentProvider) obj).getComponent(ViewAnimatorCallback.class);
                if (comp instanceof ViewAnimatorCallback) {
                    return (ViewAnimatorCallback) comp;
                }
            }
            return null;
        }
    }
}
