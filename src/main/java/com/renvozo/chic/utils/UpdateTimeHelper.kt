/*
 * Decides whether a cached per-tag update time is still usable by comparing the current request
 * parameters with those recorded by the last saveUpdateTime for the same tag. getUpdateTime
 * returns the stored time only when every parameter matches, and otherwise overwrites it with "0"
 * and returns that. saveUpdateTime has to run after a request so that the next comparison can
 * succeed.
 */
package com.renvozo.chic.utils

import android.text.TextUtils
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.prefs.RequestPrefs
import com.renvozo.library.util.Debug.Debug

object UpdateTimeHelper {

    /**
     * 请求参数（国家、版本、语言、地区、环境）与上次一致时返回保存的更新时间，否则重置为"0"
     */
    fun getUpdateTime(
        tag: String,
    ): String {
        val language = LanguageUtils.getLanguageTag()
        val versionCode = VersionUtils.getVersionCode()
        // The country is fixed, so the empty-string branches below never apply, and the country
        // and area checks pass only when the stored values equal "CN".
        val countryCode = "CN"
        Debug.d(
            tag,
            "getUpdateTime() called with: countryCode = [$countryCode], versionCode = [$versionCode], language = [$language], area = [$countryCode]"
        )
        val lastCountryCode = RequestPrefs.getRequestCountryCode(tag)
        val lastVersionCode = RequestPrefs.getRequestVersion(tag)
        val lastLanguage = RequestPrefs.getRequestLang(tag)
        val lastArea = RequestPrefs.getRequestArea(tag)

        val preApi = RequestPrefs.getRequestPre(tag)
        Debug.n(
            tag,
            "getUpdateTime() called with:Last countryCode = [$lastCountryCode], Last versionCode = [$lastVersionCode], Last language = [$lastLanguage],Last area = [$lastArea],pre api = [$preApi]"
        )
        val isSameCountryCode =
            if (TextUtils.isEmpty(countryCode) && TextUtils.isEmpty(lastCountryCode)) true
            else countryCode equalsNonEmpty lastCountryCode
        val isSameVersion = versionCode == lastVersionCode
        val isSameLanguage = language equalsNonEmpty lastLanguage
        val isSameArea = if (TextUtils.isEmpty(countryCode) && TextUtils.isEmpty(lastArea)) true
        else countryCode equalsNonEmpty lastArea

        // Comparing the stored environment flag with the current switch means a change of
        // environment also invalidates the time.
        val isSamePre = preApi == AppSwitches.isNetEnvironmentEnabled()

        var updateTime = "0"
        // Example: if the version code changed since the last save, isSameVersion is false, so "0"
        // is written for the tag and returned. Later matching calls also read "0" until
        // saveUpdateTime stores a new time.
        if (isSameCountryCode && isSameVersion && isSameLanguage && isSameArea && isSamePre) {
            updateTime = RequestPrefs.getRequestUpdateTime(tag)
        } else {
            RequestPrefs.setRequestUpdateTime(tag, updateTime)
        }
        return updateTime
    }

    /**
     * Stores the per-tag state that the next getUpdateTime call with the same tag compares
     * against. The time is written last.
     */
    fun saveUpdateTime(time: String, tag: String) {
        RequestPrefs.resetRequestArea(tag)
        RequestPrefs.resetRequestCountryCode(tag)
        RequestPrefs.resetRequestLang(tag)
        RequestPrefs.setRequestVersion(tag)
        RequestPrefs.setRequestPre(tag)
        RequestPrefs.setRequestUpdateTime(tag, time)
    }
}

/**
 * True when both strings are non-empty and equal.
 */
private infix fun String?.equalsNonEmpty(other: String?): Boolean =
    !this.isNullOrEmpty() && this == other
