/*
 * Subclasses build the SchemeHandler for a given uri, activity and WebView; createHandler is their
 * only hook.
 */
package com.renvozo.chic.scheme.factory;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.chic.scheme.SchemeHandler;

public abstract class SchemeHandlerFactory {

    public abstract SchemeHandler createHandler(final Uri uri, final Activity activity,
                                                final WebView webView);

}
