/*
 * Base for protocol scripts built from an activity, web view and URI, holding one optional
 * OpenCameraListener. The field stays null until setListener() runs, and getListener() returns it
 * as is.
 */
package com.renvozo.chic.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseProtocol;

public abstract class BaseCameraScript extends BaseProtocol {
    private OpenCameraListener listener;

    public BaseCameraScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    public final OpenCameraListener getListener() {
        return listener;
    }

    public final void setListener(OpenCameraListener openCameraListener) {
        this.listener = openCameraListener;
    }
}
