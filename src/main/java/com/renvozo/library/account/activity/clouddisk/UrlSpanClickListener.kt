/*
 * Handles taps on the subtitle links built in bindCommonViews; each instance keeps the URLSpan it
 * replaced and the activity that hosts it.
 */
package com.renvozo.library.account.activity.clouddisk

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import com.renvozo.library.util.net.NetUtils
import com.renvozo.library.account.util.AgreementTextUtils
import com.renvozo.library.account.widget.AccountClickableSpan

internal class UrlSpanClickListener<T : AccountClickableSpan>(
    private val span: URLSpan,
    private val activity: BaseCloudDiskLoginActivity<*>,
    htmlSpanned: Spanned,
    url: SpannableString
) :
    AccountClickableSpan.SpanClickListener<T>(activity) {

    override fun onSpanClick(v: View, linkSpan: T) {
        // With a network it opens the span's URL as a web agreement with an empty title; without
        // one it only shows a toast.
        if (NetUtils.isNetworkAvailable(activity)) {
            AgreementTextUtils.openWebAgreement(
                activity,
                "", span.url
            )
        } else {
            activity.showFullScreenToast("网络信号找不到了")
        }
    }
}
