package com.renvozo.library.account.event

import android.app.Activity

/**
 * A cloud-disk screen is done (event id 18): [isLogin] after a login on its login screens, false after a signed-in
 * user's authorization on its OAuth screens; [activity] is the screen that raised it.
 */
class CloudDiskEvent(val isLogin: Boolean, val activity: Activity?) {
    override fun toString(): String = "CloudDiskEvent(isLogin=$isLogin)"
}
