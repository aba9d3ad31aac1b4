/*
 * Stores per-request metadata in the SP_TABLE_API table, with each key built from a fixed prefix
 * plus the caller's tag. Area and country code default to "CN", the language defaults to the
 * current language tag, the update time to the string "0", and the version to 0. The pre-flag and
 * version setters take no value; they store the current network switch and app version code.
 */
package com.renvozo.chic.utils.prefs

import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.LanguageUtils
import com.renvozo.chic.utils.SPUtil
import com.renvozo.chic.utils.VersionUtils

object RequestPrefs {

  var hasShopMaterialData by SpDelegate("SP_TABLE_API", "KEY_HAS_SHOP_MATERIAL_DATA", true)

  fun getRequestPre(tag: String) =
    SPUtil.getValue("SP_TABLE_API", "KEY_REQUEST_PRE_FOR_$tag", false) as Boolean

  /**
   * The stored flag is the network-environment switch at call time, so getRequestPre later reports
   * that state.
   */
  fun setRequestPre(tag: String) =
    SPUtil.putValue(
      "SP_TABLE_API",
      "KEY_REQUEST_PRE_FOR_$tag",
      AppSwitches.isNetEnvironmentEnabled()
    )

  fun getRequestArea(tag: String) =
    SPUtil.getValue("SP_TABLE_API", "KEY_REQUEST_AREA_FOR_$tag", "CN") as String

  /**
   * Resetting writes the same "CN" that getRequestArea returns when nothing is stored.
   */
  fun resetRequestArea(tag: String) =
    SPUtil.putValue("SP_TABLE_API", "KEY_REQUEST_AREA_FOR_$tag", "CN")

  fun getRequestCountryCode(tag: String) =
    SPUtil.getValue("SP_TABLE_API", "KEY_REQUEST_COUNTRY_CODE_FOR_$tag", "CN") as String

  fun resetRequestCountryCode(tag: String) =
    SPUtil.putValue("SP_TABLE_API", "KEY_REQUEST_COUNTRY_CODE_FOR_$tag", "CN")

  fun getRequestLang(tag: String) =
    SPUtil.getValue("SP_TABLE_API", "KEY_REQUEST_LANG_FOR_$tag",
      LanguageUtils.getLanguageTag()) as String

  fun resetRequestLang(tag: String) =
    SPUtil.putValue("SP_TABLE_API", "KEY_REQUEST_LANG_FOR_$tag", LanguageUtils.getLanguageTag())

  /**
   * The time is stored and returned as a String, so callers compare or parse it themselves.
   */
  fun getRequestUpdateTime(tag: String) =
    SPUtil.getValue("SP_TABLE_API", "KEY_REQUEST_UPDATE_TIME_FOR_$tag", "0") as String

  fun setRequestUpdateTime(tag: String, time: String) =
    SPUtil.putValue("SP_TABLE_API", "KEY_REQUEST_UPDATE_TIME_FOR_$tag", time)

  /**
   * Casting to Number and then calling toInt accepts either an Int or a Long stored value.
   */
  fun getRequestVersion(tag: String) =
    (SPUtil.getValue("SP_TABLE_API", "KEY_REQUEST_VERSION_FOR_$tag", 0) as Number).toInt()

  fun setRequestVersion(tag: String) =
    SPUtil.putValue("SP_TABLE_API", "KEY_REQUEST_VERSION_FOR_$tag"
      , VersionUtils.getVersionCode())
}
