package com.renvozo.chic.widget.dialog

import androidx.fragment.app.DialogFragment

/**
 * Base of the app's fragment dialogs (subscription, share, theme, debug config); each sets its own
 * style and content.
 */
open class BaseDialog : DialogFragment() {

    fun isShowing(): Boolean = dialog?.isShowing == true
}
