package com.renvozo.library.account.activity

import android.app.Activity
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType

/**
 * The login scene and page a request comes from: those of the account screen on top of the
 * activity's task (full screen and SMS when none is open).
 */
object LoginSceneHelper {
    @JvmStatic
    fun getSceneType(activity: Activity): SceneType = AccountActivityStack.getTopSceneType(activity)

    @JvmStatic
    fun getScreenName(activity: Activity): ScreenName = AccountActivityStack.getTopScreenName(activity)
}
