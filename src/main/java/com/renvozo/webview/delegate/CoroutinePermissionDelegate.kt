package com.renvozo.webview.delegate

import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.fragment.WebViewPermissionBean

/**
 * Asks the user for the permissions a page's command needs, one after the other with the text of
 * each, and tells the listener the results.
 */
interface CoroutinePermissionDelegate {

    fun requestPermissions(
        activity: FragmentActivity,
        permissions: List<WebViewPermissionBean>,
        listener: RequestPermissionDialogFragment.PermissionResultListener,
    ) {
        RequestPermissionDialogFragment(permissions, listener).showDialog(activity)
    }
}
