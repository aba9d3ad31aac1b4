/*
 * Copies a non-empty string to the system clipboard as plain text and then shows a toast naming
 * the given string resource.
 */
package com.renvozo.chic.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.annotation.StringRes
import com.renvozo.chic.framework.R
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.ui.toast.ToastUtils

/**
 * Copy this text to the clip board
 *
 * @param messageRes message shown after copying
 */
fun String.copyToClipboard(@StringRes messageRes: Int = R.string.chic_share_copy_success_notify) {
    // An empty string changes nothing and shows no toast.
    if (isEmpty()) return
    (BaseApplication.getApplication()
        .getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.apply {
        // If the clipboard service cannot be obtained as a ClipboardManager, the apply block is
        // skipped, so neither the copy nor the toast happens.
        setPrimaryClip(ClipData.newPlainText("mtdemo", this@copyToClipboard))
        ToastUtils.showToast(messageRes)
    }
}
