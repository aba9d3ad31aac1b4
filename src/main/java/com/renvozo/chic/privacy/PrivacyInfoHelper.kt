/*
 * Reads the stored privacy consent flags and turns policy names inside a consent message into
 * tappable links. isChinaLocale works out the region once and caches it. isMainlandPrivacyRequired
 * reads the stored agreement flag, and isPrivacyNoticeRequired also needs the Google app-list
 * agreement on the Google channel. applyPrivacyLinks spans the user agreement, privacy policy and
 * minors policy names, and each span opens WebViewActivity on its own URL.
 */
package com.renvozo.chic.privacy

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.framework.R
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.util.res.ResourceUtils

object PrivacyInfoHelper {

    /**
     * Null until isChinaLocale first runs; after that it holds the answer for the rest of the
     * process.
     */
    private var chinaRegionCache: Boolean? = null

    private fun String.removeBookTitleMarks(): String {
        var content = this
        // When the text starts with 《, the first and the last character are removed, so 《Terms》
        // becomes Terms. The last character is dropped whatever it is.
        if (content.length >= 2) {
            if (content.startsWith("《")) {
                content = content.substring(1, content.length - 1)
            }
        }
        return content
    }

    private fun String.applyClickSpan(
        message: String,
        text: SpannableString,
        action: () -> Unit
    ) {
        val start = message.indexOf(this)
        // Only the first occurrence gets a span, and only when it starts after index 0. Text
        // missing from the message (-1), or sitting at its very start, stays plain.
        if (start > 0) {
            text.setSpan(
                PrivacyClickSpan(action), start, start + this.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun isPrivacyNoticeRequired() = if (!AppSwitches.isGoogleChannel) {
        isMainlandPrivacyRequired()
    } else {
        // On the Google channel both stored flags must be true.
        isMainlandPrivacyRequired() && PrivacyPrefs.isUserPrivacyGoogleAppListAgreement
    }

    fun isMainlandPrivacyRequired(): Boolean = try {
        if (isChinaLocale()) {
            isMainlandConsentGiven()
        } else {
            // The privacy dialog's Agree (PrivacyHelper.setAgreed) stores this consent everywhere.
            PrivacyPrefs.isUserPrivacyAgreement
        }
    } catch (e: Exception) {
        // A failure while reading the flags counts as false.
        e.printStackTrace()
        false
    }

    fun applyPrivacyLinks(
        context: Context?,
        msg: String,
        spannableString: SpannableString
    ) {
        if (context == null) return
        // URLs and titles are fetched when a link is tapped. Only the user agreement title comes
        // from the link text itself, with its book title marks removed.
        ResourceUtils.getString(R.string.chic_privacy_user).applyClickSpan(msg, spannableString) {
            WebViewActivity.start(
                context, ResourceUtils.getString(R.string.chic_privacy_user_protocol_url),
                WebViewParams(ResourceUtils.getString(R.string.chic_privacy_user).removeBookTitleMarks())
            )
        }
        ResourceUtils.getString(R.string.chic_privacy_policy).applyClickSpan(msg, spannableString) {
            WebViewActivity.start(
                context, ResourceUtils.getString(R.string.chic_privacy_policy_url),
                WebViewParams(ResourceUtils.getString(R.string.chic_privacy_policy_web_title))
            )
        }
        ResourceUtils.getString(R.string.chic_minors_policy).applyClickSpan(msg, spannableString) {
            WebViewActivity.start(
                context, ResourceUtils.getString(R.string.chic_minors_policy_url),
                WebViewParams(ResourceUtils.getString(R.string.chic_minors_policy_web_title))
            )
        }
    }

    fun isChinaLocale(): Boolean {
        if (chinaRegionCache == null) {
            chinaRegionCache = if (AppSwitches.isGoogleChannel) {
                false
            } else {
                try {
                    TextUtils.equals(
                        ResourceUtils.getResources().configuration.locale.country,
                        "CN"
                    )
                } catch (e: Exception) {
                    // Outside the Google channel, a locale that cannot be read is treated as
                    // China.
                    true
                }
            }
        }
        return chinaRegionCache ?: false
    }

    fun isMainlandConsentGiven(): Boolean = PrivacyPrefs.isUserPrivacyAgreement

    /**
     * This reads the disagree flag, not the agreement flag.
     */
    fun isConsentStored(): Boolean = PrivacyPrefs.isUserDisagreePrivacyAgreement
}
