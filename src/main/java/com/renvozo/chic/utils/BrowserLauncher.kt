package com.renvozo.chic.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a link in the device's browser.
 */
object BrowserLauncher {

    @JvmStatic
    fun open(activity: Activity, uri: Uri) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE))
    }
}
