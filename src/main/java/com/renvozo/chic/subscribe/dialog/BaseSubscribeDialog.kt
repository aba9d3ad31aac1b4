/*
 * Builds and configures the full-screen subscription dialog, choosing its layout from a
 * SubscribeEntranceConfig. The companion create picks a landscape or portrait subclass and stores
 * the config. The subclasses read that config through getRequestParams, and the two listener
 * properties are taken from it. At onStart the window is dimmed, stretched to match its parent and
 * made cancelable, and a back press or an outside touch fires the dismiss listener.
 * dismissWithCallback fires the same listener before it dismisses from code.
 */
package com.renvozo.chic.subscribe.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.callback.PayDialogListener
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.widget.dialog.BaseDialog
import com.renvozo.chic.widget.dialog.DialogWindowHelper

abstract class BaseSubscribeDialog : BaseDialog() {
    /**
     * Only create sets this. A dialog built any other way keeps null here, so both listener
     * properties below are also null.
     */
    private var requestParams: SubscribeEntranceConfig? = null
    var hostActivity: FragmentActivity? = null
        private set

    private fun setRequestParams(requestParams: SubscribeEntranceConfig) {
        this.requestParams = requestParams
    }

    protected fun getRequestParams(): SubscribeEntranceConfig? {
        return requestParams
    }

    val cancelListener: ProductLoadCallback?
        get() = requestParams?.callback

    /**
     * Read from the config's style property, which carries the PayDialogListener.
     */
    val dismissListener: PayDialogListener?
        get() = requestParams?.style

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BaseDialogWindowStyle)
    }

    override fun onStart() {
        super.onStart()
        // Refreshed on every start. An early return while detached or without a window leaves the
        // window at its theme defaults and sets no cancel listener.
        hostActivity = activity
        if (hostActivity == null) return
        if (dialog == null || dialog?.window == null) return
        val window = dialog!!.window ?: return
        val layoutParams = window.attributes
        layoutParams.dimAmount = 0.6.toFloat()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setOnCancelListener {
            // 响应返回处理
            dismissListener?.onDismiss()
        }
    }

    fun dismissWithCallback() {
        val dismissListener = dismissListener
        dismissListener?.onDismiss()
        // Allows state loss, so dismissing after the host has saved its state does not throw.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        DialogWindowHelper.onBeforeShow(dialog.window)
        dialog.show()
        DialogWindowHelper.onAfterShow(dialog.window)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        NavigationBarUtils.setFullScreenFlags(if (dialog != null) dialog!!.window else null)
    }

    companion object {
        fun create(requestParams: SubscribeEntranceConfig): BaseSubscribeDialog {
            val dialog: BaseSubscribeDialog
            // Example: showCoupon = true gives a LandscapeSubscribeDialog, and false gives a
            // PortraitSubscribeDialog.
            dialog = if (requestParams.showCoupon) {
                LandscapeSubscribeDialog()
            } else {
                PortraitSubscribeDialog()
            }
            dialog.setRequestParams(requestParams)
            return dialog
        }
    }
}
