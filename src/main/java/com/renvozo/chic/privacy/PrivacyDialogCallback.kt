package com.renvozo.chic.privacy

import com.renvozo.chic.widget.dialog.AlertDialog

/**
 * 弹框操作回调
 */
interface PrivacyDialogCallback {

    /**
     * 弹框展示时的回调
     * @param dialog 弹框
     * @param type   弹框类型
     */
    fun onDialogShown(dialog: AlertDialog, type: Int)

    /**
     * Called after the main dialog closes through its agree button.
     */
    fun onAgree()

    /**
     * 放弃
     */
    fun onGiveUp()
}
