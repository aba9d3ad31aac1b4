/*
 * Uses the application context from BaseApplication and returns silently when there is no
 * application or no clipboard service.
 */
package com.renvozo.chic.webview

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.renvozo.library.application.BaseApplication

/**
 * Puts a text on the clipboard.
 */
object CopyUtils {

    fun copy(text: String?) {
        val context = BaseApplication.getApplication() ?: return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // A null text is copied as an empty string under the label "url".
        clipboard.setPrimaryClip(ClipData.newPlainText("url", text ?: ""))
    }
}
