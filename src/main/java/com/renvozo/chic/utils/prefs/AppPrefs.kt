package com.renvozo.chic.utils.prefs

/**
 * Every entry lives in SP_TABLE_APP. Changing a key string makes values saved under the old key
 * unreachable.
 */
object AppPrefs {

  var sNormalUserGuideDialogShowingTime by SpDelegate("SP_TABLE_APP", "NORMAL_USER_GUIDE_DIALOG_SHOWING_TIME", 0L)

  /**
   * Reads true until something writes false.
   */
  var sIsFirstRun by SpDelegate("SP_TABLE_APP", "IS_FIRST_RUN", true)

  var sOldVersionCode by SpDelegate("SP_TABLE_APP", "OLD_VERSION_CODE", 0)

  var sNeedRequestPhonePermission by SpDelegate("SP_TABLE_APP", "NEED_REQUEST_PHONE_PERMISSION", false)

  var sSupportPreviewImportPic: Boolean by SpDelegate("SP_TABLE_APP", "SUPPORT_PREVIEW_IMPORT_PIC", false)

  var sPreviewImportPicPath :String by SpDelegate("SP_TABLE_APP", "PREVIEW_IMPORT_PIC_PATH", "")

  var sPrivateLetterSwitch by SpDelegate("SP_TABLE_APP", "PRIVATE_LETTER_SWITCH", false)

  var sNewUserGuideSwitch by SpDelegate("SP_TABLE_APP", "NEW_USER_GUIDE_SWITCH", false)

  var sNeedForceUpdate by SpDelegate("SP_TABLE_APP", "NEED_FORCE_UPDATE", false)

  var sIgnoreForceUpdateIds by SpDelegate("SP_TABLE_APP", "IGNORE_FORCE_UPDATE_IDS", "")
}
