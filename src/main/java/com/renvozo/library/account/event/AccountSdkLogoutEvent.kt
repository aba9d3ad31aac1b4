package com.renvozo.library.account.event

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import com.renvozo.library.account.common.enums.SceneType

/**
 * The user logged out (event id 13), with the phone extra (an AccountSdkPhoneExtra) the logout carried.
 * A listener may attach the context that should handle it.
 */
class AccountSdkLogoutEvent(
    val errorCode: Int,
    val sceneType: SceneType,
    val phoneExtra: Parcelable?
) {
    var context: Context? = null

    val activity: Activity?
        get() = context as? Activity

    override fun toString(): String = "AccountSdkLogoutEvent(errorCode=$errorCode, sceneType=$sceneType)"
}
