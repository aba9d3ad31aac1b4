package com.renvozo.library.account.util

import android.app.Activity
import android.net.Uri
import com.renvozo.library.account.activity.AccountSdkWebViewActivity

/**
 * The account server's verification widget: a web page the user passes before a request is sent
 * again.
 */
object AccountSdkWidgetManager {

    /** A screen that can host the verification widget. */
    interface OnWidgetActions

    /**
     * Opens the widget page at [url] for the request keyed by [key] (and the server's session
     * [sid]) over the hosting screen.
     */
    @JvmStatic
    fun showCaptchaWidget(host: OnWidgetActions, url: String, key: String, sid: String?) {
        val activity = host as? Activity ?: return
        val page = Uri.parse(url).buildUpon().appendQueryParameter("key", key)
            .apply { if (!sid.isNullOrEmpty()) appendQueryParameter("sid", sid) }.build()
        AccountSdkWebViewActivity.startWithUrl(activity, page.toString(), null, 0)
    }

    /** The server refused the request for the session [sid]: its message in a dialog. */
    @JvmStatic
    fun showSidErrorDialog(activity: Activity, msg: String?, sid: String?) {
        if (!activity.isFinishing) {
            android.app.AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    /** The verification widget at [url], with the request's [extra] parameters. */
    @JvmStatic
    fun showExtraErrorDialog(activity: Activity, url: String?, extra: String, sid: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val base = Uri.parse(url)
        val query = listOf(base.encodedQuery, extra).filter { !it.isNullOrEmpty() }.joinToString("&")
        val page = base.buildUpon().encodedQuery(query)
            .apply { if (!sid.isNullOrEmpty()) appendQueryParameter("sid", sid) }.build()
        AccountSdkWebViewActivity.startWithUrl(activity, page.toString(), null, 0)
    }
}
