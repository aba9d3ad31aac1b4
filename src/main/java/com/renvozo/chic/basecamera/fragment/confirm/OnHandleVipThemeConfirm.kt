/*
 * After a 200 ms progress pause, either shows the import failure toast or opens the media confirm
 * view with the saved info and optional bitmap.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.graphics.Bitmap
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.widget.toast.CustomToast
import kotlinx.coroutines.delay

/**
 * 处理 VIP 主题确认
 */
internal suspend fun BaseConfirmFragment.onHandleVipThemeConfirm(
    target: BaseConfirmFragment,
    chicConfirmInfo: ChicConfirmInfo,
    bitmap: Bitmap?
) {
    ChicDialogHost.resolve(activity)?.showProgressDialog(null, 100)
    delay(200)
    ChicDialogHost.resolve(activity)?.dismissProgressDialog()

    if (!albumImportHelper.isInitialState) {
        CustomToast.showCenter(
            getImportFailTips(albumImportHelper.getFailCount())
        )
    } else {
        // The target, not the receiver, shows the confirmation; the receiver supplies only the
        // activity and import state.
        target.showMediaConfirm(chicConfirmInfo, bitmap)
    }
}
