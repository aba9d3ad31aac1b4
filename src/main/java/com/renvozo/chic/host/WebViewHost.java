/*
 * Exposes web view parameters through getWebView. Companion.resolve finds an implementation on an
 * object or through its ComponentProvider, and returns null when neither applies.
 */
package com.renvozo.chic.host;

import androidx.annotation.Nullable;

import com.renvozo.chic.webview.WebViewParams;

public interface WebViewHost {

    Companion COMPANION = Companion.instance;

    WebViewParams getWebView();

    final class Companion {

        static final Companion instance = new Companion();

        private Companion() {
        }

        @Nullable
        public final WebViewHost resolve(@Nullable Object raw) {
            if (raw instanceof WebViewHost) {
                return (WebViewHost) raw;
            }

            if (raw instanceof ComponentProvider) {
                Object component = ((ComponentProvider) raw).getComponent(WebViewHost.class);
                if (component instanceof WebViewHost) {
                    return (WebViewHost) component;
                }
            }

            return null;
        }
    }
}
