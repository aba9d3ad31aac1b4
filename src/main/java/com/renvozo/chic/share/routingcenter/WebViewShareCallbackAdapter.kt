package com.renvozo.chic.share.routingcenter

import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.chic.share.utils.ShareResultListener
import com.renvozo.webview.delegate.i

class WebViewShareCallbackAdapter(
    val callback: i.d
) : ShareResultListener{
    override fun onShareResult(
        platform: String?,
        errorState: ShareErrorState?
    ) {
        // A null state, or one that is neither success nor a network error, reaches neither
        // callback.
        if (errorState != null && errorState.isSuccess) {
            callback.a(platform)
        } else if (errorState != null && errorState.isNetworkError) {
            callback.b()
        }
    }
}
