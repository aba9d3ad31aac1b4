/*
 * Runs the same 200 ms progress pause, then only reports import failures; success triggers nothing
 * further.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.widget.toast.CustomToast
import kotlinx.coroutines.delay

/**
 *  处理媒体完成
 */
internal suspend fun BaseConfirmFragment.onHandleMediaComplete() {
    ChicDialogHost.resolve(activity)?.showProgressDialog(null, 100)
    delay(200)
    // Each resolve is null-checked, so without a host the dialog is skipped but the delay still
    // runs.
    ChicDialogHost.resolve(activity)?.dismissProgressDialog()
    if (!albumImportHelper.isInitialState) {
        CustomToast.showCenter(
            getImportFailTips(albumImportHelper.getFailCount())
        )
    }
}
