package com.renvozo.library.account.event

import android.app.Activity

/**
 * A cloud-disk login or authorization ended, successfully or not (event id 18).
 */
class CloudDiskEvent(val isSuccess: Boolean, val activity: Activity?) {
    override fun toString(): String = "CloudDiskEvent(isSuccess=$isSuccess)"
}
