/*
 * Abstract factory that builds a camera script from a URI, activity and web view, with subclasses
 * choosing the script.
 */
package com.renvozo.chic.mtscript.factory;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.chic.mtscript.BaseCameraScript;
import com.renvozo.webview.core.CommonWebView;

public abstract class ScriptFactory {
    public abstract BaseCameraScript createScript(Uri uri, Activity activity, CommonWebView webView);
}
