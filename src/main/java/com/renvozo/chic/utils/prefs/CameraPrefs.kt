/*
 * Holds camera settings in the SP_ChicCamera table. Fixed-key values use SpDelegate properties.
 * Values kept per material id or per camera name go through SPUtil, with the id or name appended
 * to a key prefix, so each one gets a separate entry. The getters cast SPUtil's result to the
 * default's type, so a stored value of another type would throw ClassCastException.
 */
package com.renvozo.chic.utils.prefs

import com.renvozo.chic.utils.SPUtil

object CameraPrefs {

  var isMakeupSwitchOn by SpDelegate("SP_ChicCamera", "KEY_IS_MAKEUP_SWITCH_ON", true)

  var isBeautySwitchOn by SpDelegate("SP_ChicCamera", "KEY_IS_BEAUTY_SWITCH_ON", true)

  var isFaceLiftSwitchOn by SpDelegate("SP_ChicCamera", "KEY_IS_FACE_LIFT_SWITCH_ON", true)

  var isSaveToPhoneAlbum by SpDelegate("SP_ChicCamera", "KEY_IS_SAVE_TO_PHONE_ALBUM", true)

  var delayCaptureTime by SpDelegate("SP_ChicCamera", "KEY_DELAY_CAPTURE_TIME", 0)

  var isShowGrilleView by SpDelegate("SP_ChicCamera", "KEY_IS_SHOW_GRILLE_VIEW", false)

  var hasTouchedGrilleView by SpDelegate("SP_ChicCamera", "KEY_HAS_TOUCHED_GRILLE_VIEW", false)

  var isMuteCameraSound  by SpDelegate("SP_ChicCamera", "KEY_IS_Mute_CAMERA_SOUND", true)

  var hasTouchedMuteCameraSound by SpDelegate("SP_ChicCamera", "KEY_HAS_TOUCHED_MUTE_CAMERA_SOUND", false)

  /**
   * For materialId "42" the key is "KEY_SHARE_CAMERA_SUCCESS42", the same key isShareCameraSuccess
   * builds.
   */
  fun setShareCameraSuccess(materialId: String, value: Boolean) =
    SPUtil.putValue("SP_ChicCamera", "KEY_SHARE_CAMERA_SUCCESS" + materialId, value)

  /**
   * Reads the key that setRecordedCameraName writes. The caller's default is returned when nothing
   * has been recorded.
   */
  fun getRecordedCameraName(default: String) =
    SPUtil.getValue("SP_ChicCamera", "KEY_RECORD_CHIC_CAMERA_NAME", default) as String

  /**
   * For cameraName "back" the key is "KEY_IS_FRONTback", the same key setFrontCamera writes.
   */
  fun isFrontCamera(cameraName: String, defaultValue: Boolean) =
    SPUtil.getValue("SP_ChicCamera", "KEY_IS_FRONT${cameraName}", defaultValue) as Boolean

  fun isShareCameraSuccess(materialId: String) =
    SPUtil.getValue("SP_ChicCamera", "KEY_SHARE_CAMERA_SUCCESS$materialId", false) as Boolean

  var millenniumPreviewBoxIndex by SpDelegate("SP_ChicCamera", "KEY_MILLENNIUM_PREVIEW_BOX_INDEX", 0)

  var currentOnlineId by SpDelegate("SP_ChicCamera", "KEY_CURRENT_ONLINE_ID", "")
  
  fun setRecordedCameraName(cameraName: String) =
    SPUtil.putValue("SP_ChicCamera", "KEY_RECORD_CHIC_CAMERA_NAME", cameraName)

  fun setFrontCamera(cameraName: String, value: Boolean) {
    SPUtil.putValue("SP_ChicCamera", "KEY_IS_FRONT$cameraName", value)
  }
}
