/*
 * Runs a command uri through ProtocolRouter when it maps to a protocol. Otherwise it returns
 * false, so the next registered handler gets the uri.
 */
package com.renvozo.webview.mtscript.handler;

import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseProtocol;
import com.renvozo.webview.mtscript.ProtocolRouter;
import com.renvozo.webview.mtscript.UriHandler;

/**
 * Runs the web view's own protocols (mtcommand://host).
 */
public class DefaultUriHandler extends UriHandler {

    @Override
    public boolean handle(CommonWebView webView, Uri uri) {
        BaseProtocol protocol = ProtocolRouter.route(webView.getActivity(), webView, uri);
        if (protocol == null) {
            return false;
        }
        // A command dropped for coming too soon still returns true, so no later handler sees it.
        if (protocol.isNeedProcessInterval() && ProtocolRouter.isInInterval(protocol.getClass().getName())) {
            return true;
        }
        return protocol.execute();
    }
}
