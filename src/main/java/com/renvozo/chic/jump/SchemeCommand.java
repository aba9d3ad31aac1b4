package com.renvozo.chic.jump;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseProtocol;

public abstract class SchemeCommand extends BaseProtocol {

    public SchemeCommand(Activity activity, CommonWebView webView, Uri protocolUri) {
        super(activity, webView, protocolUri);
    }

    /**
     * The protocol uri as text, empty without one.
     */
    public String getProtocolUrl() {
        return getProtocolUri() == null ? "" : getProtocolUri().toString();
    }

    /**
     * A query parameter of the protocol uri, null when absent.
     */
    public String getParam(String key) {
        return getProtocolUri() == null ? null : getProtocolUri().getQueryParameter(key);
    }
}
