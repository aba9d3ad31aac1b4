/*
 * Shows a confirm dialog requested by a web page and sends the choice back under handlerCode as a
 * map of confirm and cancel flags. execute waits for the parameters, requires a FragmentActivity,
 * and first offers them to the web view's script listener. ConfirmDialogFragment is shown only
 * when that listener is missing or returns false. The fragment holds the DialogProtocol and calls
 * sendResult when a button is pressed. If it closes without a button press, onDestroyView reports
 * cancel instead, so closing through back or an outside touch still answers the page.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.delegate.MTCommandScriptListener
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard

class DialogProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        BaseProtocol(activity, commonWebView, protocol), MTCommandScriptListener.DialogCallback {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParams(object : ParamsCallback<DialogData>(DialogData::class.java) {

            override fun onReceiveValue(data: DialogData) {
                // Without a live FragmentActivity, the request ends with no reply to the page.
                val currentActivity = activity ?: return
                if (currentActivity !is FragmentActivity) {
                    return
                }
                // A true return from the listener skips the built-in dialog, and the protocol is
                // passed to it as the DialogCallback; a missing web view or listener counts as
                // false.
                val intercept = webView?.getMTCommandScriptListener()?.onShowDialog(data, this@DialogProtocol) ?: false
                if (!intercept) {
                    ConfirmDialogFragment(data, this@DialogProtocol)
                            .show(currentActivity.supportFragmentManager, "showModal")
                }
            }
        })
        return true
    }

    /**
     * Dialog options from the page's JSON. Colors are strings for Color.parseColor, and an
     * unparsable one leaves the layout's own color in place. An empty cancelText or confirmText
     * keeps the layout's button text, while title and content are set even when empty.
     */
    class DialogData : UnProguard {

        @SerializedName("title")
        var title = ""
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("content")
        var content = ""
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("showCancel")
        var showCancel = true
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("cancelText")
        var cancelText = ""
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("cancelColor")
        var cancelColor = "#000000"
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("cancelBgColor")
        var cancelBgColor = "#F7F7F8"
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("confirmText")
        var confirmText = ""
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("confirmColor")
        var confirmColor = "#576B95"
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("confirmBgColor")
        var confirmBgColor = "#FD3960"
            @Suppress("MemberVisibilityCanBePrivate")
            get

        /**
         * When mask is false there is no dimming; otherwise only the alpha of maskColor sets the
         * dim amount (see onStart).
         */
        @SerializedName("mask")
        var mask = true
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("maskClosable")
        var maskClosable = true
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("maskColor")
        var maskColor = "#2D000000"
            @Suppress("MemberVisibilityCanBePrivate")
            get

        @SerializedName("back")
        var back = true
            @Suppress("MemberVisibilityCanBePrivate")
            get
    }

    /**
     * Exactly one of confirm and cancel is true, and the original parameters are echoed back in
     * ResponseMeta.
     */
    fun sendResult(modal: DialogData, confirm: Boolean) {
        val result = if (confirm) {
            mapOf("confirm" to true, "cancel" to false)
        } else {
            mapOf("confirm" to false, "cancel" to true)
        }
        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(params = modal), result))
    }

    /**
     * Both arguments are nullable because the no-argument constructor below passes nulls; such an
     * instance closes itself in onCreateView and never reports a result.
     */
    class ConfirmDialogFragment(private val dialogData: DialogData?, private val owner: DialogProtocol?) : DialogFragment() {

        private fun reportCancel() {
            val dialogData = dialogData ?: return
            owner?.sendResult(dialogData, false)
        }

        /**
         * Color.parseColor throws IllegalArgumentException for an unknown color string; returning
         * null lets callers keep the layout default.
         */
        private fun parseColorOrNull(color: String): Int? = try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            null
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val dialogData = dialogData ?: run {
                dismissAllowingStateLoss()
                return null
            }
            // showCancel chooses between the two-button and single-button layouts; tv_cancel is
            // looked up with a null-safe call below, so cancel setup is skipped when the layout
            // has no such view.
            val layout = if (dialogData.showCancel) R.layout.webview_confirm_dialog else R.layout.webview_single_confirm_dialog
            val view = inflater.inflate(layout, container, false)
            view.findViewById<TextView>(R.id.tv_title).text = dialogData.title
            view.findViewById<TextView>(R.id.tv_content).text = dialogData.content
            val confirmTextView = view.findViewById<TextView>(R.id.tv_confirm)
            if (dialogData.confirmText.isNotEmpty()) {
                confirmTextView.text = dialogData.confirmText
            }
            (ContextCompat.getDrawable(confirmTextView.context, R.drawable.web_view_dialog_confirm_bg) as? GradientDrawable)?.let {
                parseColorOrNull(dialogData.confirmBgColor)?.let { color -> it.setColor(color) }
                confirmTextView.background = it
            }
            parseColorOrNull(dialogData.confirmColor)?.let { color -> confirmTextView.setTextColor(color) }
            // awaitingResult is cleared before dismissing, so onDestroyView does not send a
            // second, cancel result after the confirm.
            confirmTextView.setOnClickListener {
                owner?.sendResult(dialogData, true)
                awaitingResult = false
                dismissAllowingStateLoss()
            }
            view.findViewById<TextView>(R.id.tv_cancel)?.let { cancelTextView ->
                if (dialogData.cancelText.isNotEmpty()) {
                    cancelTextView.text = dialogData.cancelText
                }
                parseColorOrNull(dialogData.cancelColor)?.let { color -> cancelTextView.setTextColor(color) }
                (ContextCompat.getDrawable(cancelTextView.context, R.drawable.web_view_dialog_cancel_bg) as? GradientDrawable)?.let {
                    parseColorOrNull(dialogData.cancelBgColor)?.let { color -> it.setColor(color) }
                    cancelTextView.background = it
                }
                cancelTextView.setOnClickListener {
                    reportCancel()
                    awaitingResult = false
                    dismissAllowingStateLoss()
                }
            }
            // maskClosable governs closing on an outside touch, while back feeds isCancelable,
            // which governs the back key.
            dialog?.setCanceledOnTouchOutside(dialogData.maskClosable)
            isCancelable = dialogData.back
            return view
        }

        override fun onDestroyView() {
            // Any close without a button press, such as back, an outside touch or the host going
            // away, arrives here with awaitingResult still true and reports cancel.
            if (awaitingResult) {
                reportCancel()
            }
            super.onDestroyView()
        }

        override fun onStart() {
            super.onStart()
            val window = dialog?.window ?: return
            val attributes = window.attributes
            val dialogData = dialogData
            if (dialogData != null) {
                // The width is 280/360 of the system screen width; e.g. a 1080 px screen gives 840
                // px.
                attributes.width = 280 * Resources.getSystem().displayMetrics.widthPixels / 360
                // Only the alpha of maskColor counts: the default #2D000000 has alpha 45, giving a
                // dim of 45/255 ≈ 0.18. An unparsable color keeps the window's current dim amount.
                attributes.dimAmount = if (!dialogData.mask) 0f else parseColorOrNull(dialogData.maskColor)?.let { Color.alpha(it) / 255F } ?: attributes.dimAmount
                // A transparent window background leaves only the inflated layout visible.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            window.attributes = attributes
        }

        /**
         * Stays true until a button handler clears it; onDestroyView reads it to decide whether
         * cancel still has to be sent.
         */
        private var awaitingResult = true

        /**
         * Used when the system recreates the fragment, which needs a no-argument constructor; the
         * null data makes onCreateView dismiss it at once.
         */
        @Suppress("unused")
        constructor() : this(null, null)
    }
}
