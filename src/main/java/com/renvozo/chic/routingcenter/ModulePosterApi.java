/*
 * Poster module contract (MODULE_POSTER) with two factories. Each builds a SchemeCommand from an
 * activity, a CommonWebView and a Uri.
 */
package com.renvozo.chic.routingcenter;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.Keep;

import com.renvozo.chic.jump.SchemeCommand;
import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.webview.core.CommonWebView;

@Keep
@LotusImpl("MODULE_POSTER")
public interface ModulePosterApi {

    SchemeCommand getMeituPosterScriptInstance(Activity activity, CommonWebView webView, Uri uri);

    SchemeCommand getOpenPosterWebviewScriptInstance(Activity activity, CommonWebView webView, Uri uri);

}
