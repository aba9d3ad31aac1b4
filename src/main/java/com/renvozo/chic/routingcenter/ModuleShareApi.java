/*
 * Share module contract (MODULE_SHARE). It supplies an ActivityCallback for a FragmentActivity,
 * and shares web content from a picture URL, title, content and description, reporting back
 * through a WebViewCallback.
 */
package com.renvozo.chic.routingcenter;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.chic.host.ActivityCallback;
import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.webview.delegate.MTCommandScriptListener;

/**
 * 分享模块
 */
@LotusImpl("MODULE_SHARE")
@Keep
public interface ModuleShareApi {

    ActivityCallback getCommonShareEmptyCallbackImpl(final FragmentActivity activity);

    void onWebViewShare(final Context context, String picUrl, String title, String content, String description, final MTCommandScriptListener.WebViewCallback callback);

}
