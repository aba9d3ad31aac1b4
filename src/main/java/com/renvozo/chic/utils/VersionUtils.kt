/*
 * Caches the app's package version info and handles upgrade prompts. loadPackageInfo fills a
 * volatile cache on its first success, and getVersionCode and getVersionName derive their own
 * cached values from it. isVersionInRange checks the current code against string bounds.
 * getUpgradeDialog builds a dialog whose agree button opens the app store page on the Google
 * channel; otherwise it launches a coroutine that opens a fixed download address in a browser.
 */
package com.renvozo.chic.utils

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.net.Uri
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.framework.R
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.scheme.market.MarketLauncher
import com.renvozo.webview.download.DownloadUtils
import kotlinx.coroutines.launch

object VersionUtils {
    @Volatile
    private var cachedPackageInfo: PackageInfo? = null
    @Volatile
    private var cachedVersionName: String? = null
    @Volatile
    private var cachedVersionCode: Int = 0

    /**
     * A failed lookup is ignored and leaves the cache null, so the next call tries again.
     */
    private fun loadPackageInfo(): PackageInfo? {
        if (cachedPackageInfo == null) {
            try {
                cachedPackageInfo = BaseApplication.getApplication().packageManager.getPackageInfo(BaseApplication.getApplication().packageName, 0)
            } catch (e: Exception) {
            }

        }
        return cachedPackageInfo
    }

    fun getVersionCode(): Int {
        // Zero doubles as "not yet loaded", so the lookup repeats until a nonzero code is stored.
        if (cachedVersionCode == 0) {
            val packageInfo = loadPackageInfo()
            if (packageInfo != null) {
                cachedVersionCode = packageInfo.versionCode
            }
        }
        return cachedVersionCode
    }

    fun getVersionName(): String? {
        if (cachedVersionName == null) {
            val packageInfo = loadPackageInfo()
            // An empty versionName is not cached, and null is returned until a non-empty one is
            // found.
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                cachedVersionName = packageInfo.versionName
            }
        }
        return cachedVersionName
    }

    fun getUpgradeDialog(activity: Activity, msgId: Int): AlertDialog? {
        // Returns null rather than building a dialog for an activity that is finishing.
        if (activity.isFinishing) {
            return null
        }

        val builder = AlertDialog.Builder(activity)
        builder.setMessageRes(msgId)

        builder.setStyle(2)
        builder.setNegativeButton(R.string.cancel)
        builder.setPositiveButton(R.string.chic_upgrade_version_btn_agree) { dialog, which -> onUpgradeClicked(activity, dialog, which) }

        return builder.create()
    }

    private fun onUpgradeClicked(activity: Activity, dialog: DialogInterface, which: Int) {
        if (AppSwitches.isGoogleChannel) {
            MarketLauncher.openAppStore(activity, activity.packageName)
        } else {
            CoroutineScopes.getIoScope().launch {
                // Runs on the IO scope. The browser opens only when DownloadUtils.isHandled
                // returns false for the address, and any failure while opening it is logged.
                if (!DownloadUtils.isHandled("https://download.example/app/latest")) {
                    try {
                        val uri = Uri.parse("https://download.example/app/latest")
                        BrowserLauncher.open(activity, uri)
                    } catch (e: Exception) {
                        Debug.l(e)
                    }

                }
            }
        }
    }

    /**
     * With max "" and min "100" and a current code of 120, the range is 100..99999999 and the
     * result is true. A non-numeric bound throws, is logged and yields false.
     */
    fun isVersionInRange(maxVersion: String, minVersion: String): Boolean {
        val curVersionCode = getVersionCode()
        try {
            // An empty bound leaves that side of the range open
            var appMax = 99999999
            var appMin = 0
            if (!TextUtils.isEmpty(maxVersion)) {
                appMax = Integer.parseInt(maxVersion)
            }
            if (!TextUtils.isEmpty(minVersion)) {
                appMin = Integer.parseInt(minVersion)
            }
            return appMin <= curVersionCode && curVersionCode <= appMax
        } catch (e: Exception) {
            Debug.h(e.toString())
        }

        return false
    }
}
