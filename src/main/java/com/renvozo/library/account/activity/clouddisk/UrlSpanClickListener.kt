package com.renvozo.library.account.activity.clouddisk

import android.text.SpannableString
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import com.renvozo.library.account.util.AccountNetworkUtil
import com.renvozo.library.account.util.AgreementTextUtils
import com.renvozo.library.account.widget.AccountLinkSpan

/**
 * Click handler for a subtitle link. It opens the wrapped URLSpan's url only when the network is
 * available.
 */
internal class UrlSpanClickListener<T : AccountLinkSpan>(
    private val span: URLSpan,
    private val activity: BaseCloudDiskLoginActivity<*>,
    htmlSpanned: Spanned,
    url: SpannableString
) :
    AccountLinkSpan.OnSpanClickListener<T> {

    override fun onSpanClick(v: View?, linkSpan: T) {
        if (AccountNetworkUtil.isNetworkAvailable(activity)) {
            AgreementTextUtils.openWebAgreement(
                activity,
                "", span.url
            )
        } else {
            // When offline, the link is not opened and only a toast is shown.
            activity.showToast("网络信号找不到了")
        }
    }
}
