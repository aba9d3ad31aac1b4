/*
 * Builds the feedback page address: the host depends on the network environment switch, then fixed
 * and device values are appended as query parameters, each dynamic value URL-encoded.
 */
package com.renvozo.chic.setting.helper

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.LanguageUtils
import com.renvozo.library.analytics.g
import com.renvozo.library.util.display.DimenUtils
import java.net.URLEncoder

/**
 * 反馈页面地址，需要带上以下参数
 *  client_id、language、gid、version、appName=chic、model、os
 *  uid 不传
 */
object FeedbackUrlProvider {

    fun buildFeedbackUrl(): String {
        // When the switch is on, the plain-HTTP pre host is used; otherwise the HTTPS host.
        val baseUrl = if (AppSwitches.isNetEnvironmentEnabled()) {
            "http://pre-feedback.example/mobile/"
        } else "https://feedback.example/mobile/"
        val url = StringBuilder(baseUrl)
                .append("?")
                .append("client_id=").append("YOUR_CLIENT_ID")
                .append("&language=").append(encode(LanguageUtils.getLanguageTag(true)))
                .append("&gid=").append(encode(g.d()))
                .append("&version=").append("1.6.00")
                .append("&appName=", "chic")
                .append("&model=", encode(DimenUtils.getDeviceModel()))
                .append("&os=", encode(DimenUtils.getOsVersion()))
                .toString()
        return url
    }

    /**
     * Encodes as UTF-8 form text, so spaces become +; a null value is sent as the text null.
     */
    private fun encode(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")
}
