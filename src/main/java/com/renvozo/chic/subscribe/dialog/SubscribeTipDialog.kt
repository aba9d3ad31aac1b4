/*
 * Shows a full-screen confirmation dialog whose button label and confirm action come from the
 * companion create. In onViewCreated the dialog registers itself as the click listener on its
 * views, and onClick sorts the clicks by view id. Confirming runs the stored Runnable and then
 * dismisses, while a back press or an outside touch only dismisses.
 */
package com.renvozo.chic.subscribe.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.databinding.AutoSubscribeDialogBinding
import com.renvozo.chic.widget.dialog.BaseDialog
import com.renvozo.chic.widget.dialog.DialogWindowHelper
import com.renvozo.library.util.res.ResourceUtils

/**
 * 确认提示弹窗，点击确认按钮时执行传入的回调
 */
class SubscribeTipDialog : BaseDialog(), View.OnClickListener {
    private var binding: AutoSubscribeDialogBinding? = null
    private var hostActivity: FragmentActivity? = null
    private var sureListener: Runnable? = null
    /**
     * Starts as a string resource read when the instance is constructed, and create overwrites it.
     */
    private var sureText: String = ResourceUtils.getString(R.string.auto_subscribe_dialog_sure)

    private fun dismissSelf() {
        dismissAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        // Only the tv_sure and out_area ids do anything. A click from a view with any other id
        // falls through with no action.
        when (v?.id) {
            R.id.tv_sure -> {
                if (sureListener != null) {
                    // The action runs before the dismiss call. With a null Runnable, the button
                    // only dismisses.
                    sureListener!!.run()
                }
                dismissSelf()
            }

            R.id.out_area -> {
                dismissSelf()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BaseDialogWindowStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AutoSubscribeDialogBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()

        hostActivity = activity
        if (hostActivity == null) return
        if (dialog == null || dialog?.window == null) return
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        layoutParams.dimAmount = 0.6.toFloat()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        dialog!!.setCancelable(true)
        dialog!!.setCanceledOnTouchOutside(true)
        // Cancelling never runs the confirm action.
        dialog!!.setOnCancelListener {
            // 响应返回处理
            dismissSelf()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        DialogWindowHelper.onBeforeShow(dialog.window)
        dialog.show()
        DialogWindowHelper.onAfterShow(dialog.window)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (binding == null) return
        // The label is applied here, after create has set sureText, so the button shows the
        // caller's text.
        binding!!.tvSure.text = sureText
        binding!!.tvSure.setOnClickListener(this)
        binding!!.container.setOnClickListener(this)
        binding!!.dialogArea.setOnClickListener(this)
    }

    companion object {
        /**
         * sureTips replaces the default label, and sureButtonClickRunnable may be null.
         */
        fun create(sureTips: String, sureButtonClickRunnable: Runnable?): SubscribeTipDialog {
            val dialog = SubscribeTipDialog()
            dialog.sureText = sureTips
            dialog.sureListener = sureButtonClickRunnable
            return dialog
        }
    }
}
