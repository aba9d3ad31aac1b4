/*
 * Holds app-wide settings as delegated properties, each stored by SpDelegate in the SP_TABLE_APP
 * table under its own key. Each default's literal fixes the property's type.
 */
package com.renvozo.chic.utils.prefs

object AppPrefs {

  /**
   * The 0L default makes this a Long, whereas the 0 for oldVersionCode makes that one an Int.
   */
  var normalUserGuideDialogShowingTime by SpDelegate("SP_TABLE_APP", "NORMAL_USER_GUIDE_DIALOG_SHOWING_TIME", 0L)

  var isFirstRun by SpDelegate("SP_TABLE_APP", "IS_FIRST_RUN", true)

  var oldVersionCode by SpDelegate("SP_TABLE_APP", "OLD_VERSION_CODE", 0)

  var isNeedRequestPhonePermission by SpDelegate("SP_TABLE_APP", "NEED_REQUEST_PHONE_PERMISSION", true)

  var isSupportPreviewImportPic: Boolean by SpDelegate("SP_TABLE_APP", "SUPPORT_PREVIEW_IMPORT_PIC", false)

  var previewImportPicPath :String by SpDelegate("SP_TABLE_APP", "PREVIEW_IMPORT_PIC_PATH", "")

  var isPrivateLetterSwitch by SpDelegate("SP_TABLE_APP", "PRIVATE_LETTER_SWITCH", false)

  var isNewUserGuideSwitch by SpDelegate("SP_TABLE_APP", "NEW_USER_GUIDE_SWITCH", false)

  var isNeedForceUpdate by SpDelegate("SP_TABLE_APP", "NEED_FORCE_UPDATE", false)

  var ignoreForceUpdateIds by SpDelegate("SP_TABLE_APP", "IGNORE_FORCE_UPDATE_IDS", "")
}
