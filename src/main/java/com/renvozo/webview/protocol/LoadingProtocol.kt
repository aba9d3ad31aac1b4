/*
 * Shows and hides a loading indicator for the page, chosen by the URI host. A masked request shows
 * a non-cancelable DialogFragment. An unmasked one shows a PopupWindow centred over the activity's
 * content view. Each show dismisses the other kind first, so at most one is visible. Both are
 * tracked through static weak references, so a hideLoading handled by a different instance still
 * finds and closes what an earlier one showed. The host's listener may take over showing, in which
 * case no native indicator appears.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.WeakReference

class LoadingProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseProtocol(activity, commonWebView, protocol) {
    companion object {
        /**
         * Weak references don't keep the dialog or popup alive. Once collected, get() returns null
         * and the next show builds a new one.
         */
        private var dialogRef: WeakReference<LoadingDialogFragment?>? = null
        private var popupRef: WeakReference<PopupWindow?>? = null
    }

    override fun isNeedProcessInterval() = false

    private fun dismissDialog() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the activity
        // has saved its state.
        dialogRef?.get()?.dismissAllowingStateLoss()
        dialogRef = null
    }

    /**
     * Returns true only when a showing popup was actually closed; the back-key listener uses this
     * to decide whether to consume the key. The key listener is cleared even when no popup exists.
     */
    private fun dismissPopup(): Boolean {
        webView?.setOnKeyListener(null)
        val popupWindow = popupRef?.get() ?: return false
        var flag = false
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
            flag = true
        }
        popupRef = null
        return flag
    }

    private fun showDialog(activity: FragmentActivity, data: LoadingData) {
        dismissPopup()
        var dialog = dialogRef?.get()
        if (null == dialog) {
            dialog = LoadingDialogFragment(data)
            dialogRef = WeakReference(dialog)
        }

        // A dialog that is already added only gets its text replaced, so repeated showLoading
        // calls update the title instead of stacking dialogs.
        if (!dialog.isAdded) {
            dialog.show(activity.supportFragmentManager, "showLoading")
        } else {
            dialog.updateContent(data)
        }
    }

    private fun showPopup(activity: FragmentActivity, group: ViewGroup, data: LoadingData) {
        dismissDialog()
        var popupWindow = popupRef?.get()
        if (null == popupWindow) {
            // group is passed only to resolve layout params. false keeps the view unattached,
            // since the PopupWindow hosts it.
            val popupLayout = LayoutInflater.from(activity).inflate(
                R.layout.webview_loading_dialog,
                group,
                false
            )
            popupWindow =
                PopupWindow(popupLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupRef = WeakReference(popupWindow)
            // Registered once per new popup, it dismisses the popup when the activity is
            // destroyed. The dismiss listener unregisters it so it does not outlive the popup.
            val observer = object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    dismissPopup()
                }
            }
            activity.lifecycle.addObserver(observer)
            popupWindow.setOnDismissListener { activity.lifecycle.removeObserver(observer) }
        }
        // The title is refreshed whether the popup is new or reused.
        val loadingText =
            popupWindow.contentView.findViewById<TextView>(R.id.tv_content)
        loadingText.text = data.title
        if (!popupWindow.isShowing) {
            popupWindow.showAtLocation(
                group,
                Gravity.CENTER,
                0,
                0
            )
        }
        // While the popup shows, the back key closes it instead of reaching the web view.
        // dismissPopup clears this listener, so only the first back press is intercepted.
        webView?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return dismissPopup()
                }
                return false
            }
        })
    }

    override fun execute(): Boolean {
        // Hosts other than these two do nothing and send no response, yet still return true.
        when (protocolUri.host) {
            "showLoading" -> {
                requestParams(object : ParamsCallback<LoadingData>(LoadingData::class.java) {
                    override fun onReceiveValue(model: LoadingData) {
                        val context = activity ?: return
                        var group = (webView ?: return) as ViewGroup
                        if (context !is FragmentActivity) {
                            return
                        }

                        // If the host listener reports it handled the loading UI, no dialog or
                        // popup is shown, but the page still gets its response.
                        val handled =
                            webView?.mtCommandScriptListener?.onShowLoading(model) ?: false
                        if (!handled) {
                            // Anchor the popup on the activity's content view when the web view sits inside it
                            var temp = group.parent as ViewGroup?
                            while (temp != null) {
                                if (temp.id == android.R.id.content) {
                                    // If no ancestor has the content id, group stays the web view
                                    // itself.
                                    group = temp
                                    break
                                }
                                temp = temp.parent as ViewGroup?
                            }
                            if (model.mask) {
                                showDialog(context, model)
                            } else {
                                showPopup(context, group, model)
                            }
                        }
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(params = model)))
                    }
                })
            }
            "hideLoading" -> {
                // Both are dismissed because the caller doesn't say which kind is showing.
                dismissDialog()
                dismissPopup()
                webView?.mtCommandScriptListener?.onHideLoading()
                evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta()))
            }
        }
        return true
    }

    class LoadingDialogFragment(private val data: LoadingData? = null) :
        DialogFragment() {

        fun updateContent(model: LoadingData) {
            // Before onCreateView has run there is no view, so the update is silently skipped.
            val textView = view?.findViewById<TextView>(R.id.tv_content)
            textView?.text = model.title
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // data is null when the framework re-creates the fragment through the generated
            // no-argument constructor, e.g. after a configuration change. There is nothing to
            // show, so the fragment closes itself.
            if (null == data) {
                dismissAllowingStateLoss()
                return null
            }
            val layoutLoading = inflater.inflate(
                R.layout.webview_loading_dialog,
                container,
                false
            )
            val loadingText =
                layoutLoading.findViewById<TextView>(R.id.tv_content)
            loadingText.text = data.title
            // Back presses and outside touches cannot close the dialog; only hideLoading or a
            // later unmasked request does.
            setCancelable(false)
            if (dialog != null) {
                dialog?.setCanceledOnTouchOutside(false)
            }
            return layoutLoading
        }

        override fun onStart() {
            super.onStart()
            // The dialog window is only available from onStart on. A transparent background and a
            // dim of 0 leave the page behind fully visible.
            val window = dialog?.window
            if (null != window) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window.attributes
                layoutParams.dimAmount = 0F
                window.attributes = layoutParams
            }
        }
    }

    class LoadingData : UnProguard {
        @SerializedName("title")
        var title: String = ""

        @SerializedName("mask")
        var mask: Boolean = false
    }
}
