/*
 * Shows a progress dialog for 200 ms, then either reports failed imports in a centered toast or
 * runs the caller's success callback.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.widget.toast.CustomToast
import kotlinx.coroutines.delay

/**
 * @desc 处理UI状态完成
 */
internal suspend fun BaseConfirmFragment.onHandleComplete(onAllMediaSucceed: () -> Unit) {
    ChicDialogHost.resolve(activity)?.showProgressDialog(null, 100)
    delay(200)
    ChicDialogHost.resolve(activity)?.dismissProgressDialog()

    // Any non-initial helper state is reported with the fail count, and the callback is skipped.
    if (!albumImportHelper.isInitialState) {
        CustomToast.showCenter(
            getImportFailTips(albumImportHelper.getFailCount())
        )
    } else {
        onAllMediaSucceed()
    }
}
