/*
 * Maps the system region to a cached numeric code and derives a language tag and Chinese checks
 * from it. getSystemRegionCode converts the library's region once, splitting region 2 by the
 * locale's country, and stores it. Every later call reuses that stored value.
 */
package com.renvozo.chic.utils

import com.renvozo.library.util.res.ResourceUtils

object LanguageUtils {

    /**
     * 0 means not yet computed; if the conversion itself yields 0, the lookup repeats on every
     * call.
     */
    private var curSystemRegion: Int = 0

    private fun convertRegion(region: Int): Int {
        return when (region) {
            2 -> {
                // 繁体地区按系统语言的国家区分香港
                val locale = ResourceUtils.getResources().configuration?.locales?.get(0)
                // Country HK gives -2, and any other country or a null locale gives -1; for
                // example, a zh-Hant-HK locale turns 2 into -2.
                if ("HK" == locale?.country) {
                    -2
                } else {
                    -1
                }
            }
            else -> {
                region
            }
        }
    }

    /**
     * 地区码：1 简体中文，-1 繁体中文（台湾），-2 繁体中文（香港），4 韩语，5 日语，6 泰语
     */
    fun getSystemRegionCode(): Int {
        if (curSystemRegion == 0) {
            curSystemRegion = convertRegion(com.renvozo.library.util.locale.LanguageUtil.getSystemRegion())
        }
        return curSystemRegion
    }

    fun getLanguageTag(region2WithTaiWan: Boolean = false): String? {
        // With region2WithTaiWan true, both traditional codes give plain zh-Hant; any code not
        // listed, including 0, falls back to en.
        return when (getSystemRegionCode()) {
            -2 -> if (region2WithTaiWan) "zh-Hant" else "zh-Hant-HK"
            -1 -> if (region2WithTaiWan) "zh-Hant" else "zh-Hant-TW"
            1 -> "zh-Hans"
            2 -> "zh-Hant"
            4 -> "ko"
            5 -> "ja"
            6 -> "th"
            else -> "en"
        }
    }

    fun isChinese(): Boolean {
        // Codes 1, -1 and -2 count as Chinese; the cached value keeps the three calls consistent.
        return getSystemRegionCode() == 1 ||
                getSystemRegionCode() == -1 ||
                getSystemRegionCode() == -2
    }

    fun isSimplifiedChinese(): Boolean {
        return getSystemRegionCode() == 1
    }

}
