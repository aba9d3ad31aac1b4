package com.renvozo.webview.mtscript

import android.view.WindowManager

/**
 * The soft input mode the last page set for its window.
 */
object SoftInputModeStore {
    var softInputMode: Int = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
}
