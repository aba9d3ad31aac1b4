/*
 * Turns a share result into the web view callback. A success reports its platform and a network
 * error reports a failure. A null state or any other state sends nothing.
 */
package com.renvozo.chic.share.routingcenter

import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.webview.delegate.MTCommandScriptListener

class WebViewShareCallbackAdapter(
    val callback: MTCommandScriptListener.WebViewCallback
) : ShareResultListener{
    override fun onShareResult(
        platform: String?,
        errorState: ShareErrorState?
    ) {
        if (errorState != null && errorState.isSuccess) {
            callback.onShareSuccess(platform)
        } else if (errorState != null && errorState.isNetworkError) {
            callback.onShareFailure()
        }
    }
}
