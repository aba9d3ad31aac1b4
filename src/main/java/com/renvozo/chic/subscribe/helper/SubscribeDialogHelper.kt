/*
 * Implements the subscribe dialog view on top of one FragmentActivity. Each show method builds or
 * creates one dialog, stores it in its own nullable field and shows it, so later calls such as
 * isShowing, isLoading or dismiss read that field. The subscribe, retain and tip dialogs go
 * through the activity's supportFragmentManager under fixed tags. The alert dialogs come from
 * AlertDialog.Builder with a numeric style. Several entries first check that the activity is
 * alive, and some log an exposure event through SubscribeStats before showing. The retain dialog
 * is shown only after SubscribeNotableModel finishes loading and reports its data as loaded.
 */
package com.renvozo.chic.subscribe.helper

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.dialog.BaseSubscribeDialog
import com.renvozo.chic.subscribe.dialog.PayGuideDialog
import com.renvozo.chic.subscribe.dialog.SubscribeTipDialog
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.subscribe.model.SubscribeNotableModel
import com.renvozo.chic.utils.applyGradientStyle
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.net.NetUtils
import com.renvozo.library.util.res.ResourceUtils

/**
 * Keeps one reference per dialog kind. Each new show call overwrites the matching field, so only
 * the most recent instance of that kind is reachable from here.
 */
class SubscribeDialogHelper(val activity: FragmentActivity) : SubscribeDialogView {
    /**
     * Set by showPayResult. isShowing and dismiss act only on this instance.
     */
    private var subscribeDialog: BaseSubscribeDialog? = null
    /**
     * Set by showRetainDialogNow. Its showing state stops a second retain dialog from being
     * created while one is up.
     */
    private var retainDialog: PayGuideDialog? = null

    //自动续费说明弹窗
    private var autoSubscribeDialog: SubscribeTipDialog? = null
    //支付成功弹窗
    private var successDialog: AlertDialog? = null
    /**
     * Set by showCancelDialog.
     */
    private var failDialog: AlertDialog? = null
    /**
     * Set by showConfirmDialog.
     */
    private var timeOutDialog: AlertDialog? = null
    /**
     * Set by showRetryDialog.
     */
    private var explainDialog: AlertDialog? = null
    /**
     * Set by showTipDialog. isLoading reports whether it is showing, and showLoading dismisses it.
     */
    private var freeTryDialog: AlertDialog? = null

    /**
     * Wraps a possibly null listener so the builder always gets a non-null PositiveListener. With
     * a null callback, the positive click does nothing.
     */
    private class SureCallback(private val callback: AlertDialog.PositiveListener?) : AlertDialog.PositiveListener {
        override fun onPositive() {
            callback?.onPositive()
        }
    }

    /**
     * Runs as the SubscribeNotableModel load callback. It shows nothing when the notable data is
     * not loaded or when a retain dialog is already showing, so repeated pay calls do not stack
     * dialogs.
     */
    private fun showRetainDialogNow(subscribeData: SubscribeData, continueAction: Runnable) {
        if (!SubscribeNotableModel.isNotableLoaded) {
            return
        }

        if (retainDialog?.isShowing() == true) return
        retainDialog = PayGuideDialog.create(subscribeData, continueAction)
        retainDialog?.show(activity.supportFragmentManager, "SubscribeRetainDialog")
    }

    override fun isLoading(): Boolean {
        return freeTryDialog?.isShowing ?: false
    }

    override fun isShowing(): Boolean {
        return subscribeDialog?.isShowing() ?: false
    }

    override fun dismiss() {
        subscribeDialog?.dismiss()
    }

    /**
     * Shows the shared network error toast. showCancelDialog calls this when no network is
     * available.
     */
    override fun show() {
        CommonUIHelper.showNetworkErrorToast()
    }

    override fun showLoading() {
        freeTryDialog?.dismiss()
    }

    override fun showPayResult(requestParams: SubscribeEntranceConfig) {
        // Returns early when the activity is no longer alive, so no dialog is attached to a
        // finished activity.
        if (!BaseActivity.helper.isActivityAlive(activity)) return

        // A second call while the subscribe dialog is showing is ignored, and the stats parameters
        // are left untouched.
        if (subscribeDialog?.isShowing() == true) return
        subscribeDialog = BaseSubscribeDialog.create(requestParams)
        // initParams must run before logPaidProcessExposure, because the exposure event reads the
        // page parameters that initParams stores in SubscribeStats.
        SubscribeStats.initParams(requestParams)
        SubscribeStats.logPaidProcessExposure()
        subscribeDialog?.show(activity.supportFragmentManager, "SubscribeDialog")
    }

    /**
     * Logs the instruction popup exposure and then shows a new tip dialog on each call. Unlike
     * showPayResult, there is no showing guard here.
     */
    override fun showMessage(sureTips: String, runnable: Runnable?) {
        SubscribeStats.logRechargeInstructionPopupExposure()
        autoSubscribeDialog = SubscribeTipDialog.create(sureTips, runnable)
        autoSubscribeDialog?.show(activity.supportFragmentManager, "AutoSubscribeDialog")
    }

    override fun showPayDialog(subscribeData: SubscribeData, continueAction: Runnable) {
        if (!BaseActivity.helper.isActivityAlive(activity)) return

        // The retain dialog is created inside the load callback, so it appears only after the load
        // completes. The activity check above runs before the load starts.
        SubscribeNotableModel.loadSubscribeNotable {
            showRetainDialogNow(subscribeData, continueAction)
        }
    }

    override fun showCancelDialog(positiveListener: DialogInterface.OnClickListener) {
        // Without network the error toast is shown, and the failure dialog below is still built
        // and shown.
        if (!NetUtils.isNetworkAvailable(activity)) {
            show()
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        with(builder) {
            setStyle(2)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setTitle(ResourceUtils.getString(R.string.subscribe_fail_dialog_title))
            setMessage(ResourceUtils.getString(R.string.subscribe_fail_dialog_message))
            setPositiveButtonText(ResourceUtils.getString(R.string.subscribe_fail_dialog_sure), positiveListener)
        }

        failDialog = builder.create()
        failDialog?.show()
    }

    /**
     * Builds a style 2 dialog whose positive action goes straight to the callback. The result is
     * kept in successDialog.
     */
    override fun showErrorDialog(callback: AlertDialog.PositiveListener) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        with(builder) {
            setStyle(2)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setTitle(ResourceUtils.getString(R.string.subscribe_success_dialog_title))
            setMessage(ResourceUtils.getString(R.string.subscribe_success_dialog_message))
            setPositiveAction(R.string.subscribe_success_dialog_sure, callback)
        }

        successDialog = builder.create()
        successDialog?.show()
    }

    /**
     * Builds the free-trial dialog with style 1 and a custom layout. Its tag text, taken from
     * SubscribeCache, is drawn on a gradient badge.
     */
    override fun showTipDialog(positiveListener: AlertDialog.PositiveListener?) {
        if (!BaseActivity.helper.isActivityAlive(activity)) return

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        with(builder) {
            setStyle(1)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setLayoutRes(R.layout.vip_free_try_dialog_alert)
            setTitle(ResourceUtils.getString(R.string.subscribe_vip_free_try_title))
            setMessage(ResourceUtils.getString(R.string.subscribe_vip_free_try_content))
            setContentGravity(Gravity.CENTER)
            setTagText(SubscribeCache.getMessage())
            // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Setting 15dp on pairs one and three rounds only the top-left and
            // bottom-right corners of the 30dp by 20dp badge.
            val drawable: GradientDrawable = GradientDrawable().apply {
                applyGradientStyle()
                setSize(DimenUtils.dpToPx(30f), DimenUtils.dpToPxFloat(20f).let { DimenUtils.dpToPx(20f) })

                // 左上、右下圆角, 其余无圆角
                cornerRadii = floatArrayOf(
                    DimenUtils.dpToPxFloat(15f), DimenUtils.dpToPxFloat(15f),
                    0f, 0f, DimenUtils.dpToPxFloat(15f), DimenUtils.dpToPxFloat(15f),
                    0F, 0F)
            }
            setTagBackground(drawable)
            // SureCallback forwards the click to the optional listener.
            setPositiveAction(R.string.subscribe_vip_free_try_sure, SureCallback(positiveListener))
        }
        // freeTryDialog is what isLoading and showLoading check afterwards.
        freeTryDialog = builder.create()
        freeTryDialog?.show()
    }

    /**
     * Shows a single positive button plus a cancel listener, with no message text. The result is
     * kept in explainDialog.
     */
    override fun showRetryDialog(listener: DialogInterface.OnClickListener?, cancelListener: AlertDialog.CancelListener?) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        with(builder) {
            setStyle(2)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setTitle(ResourceUtils.getString(R.string.subscribe_vip_explain_dialog_title))
            setPositiveButtonText(ResourceUtils.getString(R.string.subscribe_vip_explain_dialog_sure), listener)
            setCancelListener(cancelListener)
        }
        explainDialog = builder.create()
        explainDialog?.show()
    }

    override fun showConfirmDialog(listener: DialogInterface.OnClickListener?, negativeListener: AlertDialog.NegativeListener?) {
        // Logs the overdue popup exposure before building, so the event fires on every call.
        SubscribeStats.logRightOverduePopupExposure()

        val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
        with(builder) {
            setStyle(2)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            setTitle(ResourceUtils.getString(R.string.subscribe_time_out_dialog_title))
            setNegativeAction(R.string.subscribe_time_out_dialog_cancel, negativeListener)
            setPositiveButtonText(ResourceUtils.getString(R.string.subscribe_time_out_dialog_sure), listener)
        }

        timeOutDialog = builder.create()
        timeOutDialog?.show()
    }
}
