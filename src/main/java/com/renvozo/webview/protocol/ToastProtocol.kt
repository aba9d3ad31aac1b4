/*
 * Shows or hides a toast for the page. execute first dismisses any toast still on screen. It then
 * shows a new one for host "showToast", or treats any other host as a hide request. A new toast
 * uses the image, icon or text layout and is displayed either as a ToastDialogFragment when mask
 * is set or as a PopupWindow over the content view. The one current toast lives in the companion
 * toastRef, shared by every instance, so any later call can dismiss it. Each toast closes itself
 * after duration milliseconds.
 */
package com.renvozo.webview.protocol

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.utils.LogUtils
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.WeakReference

class ToastProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri):
    BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval() = false

    override fun execute(): Boolean {
        //show的时候先隐藏一次
        dismissToast()
        // Any host other than "showToast" is treated as a hide request.
        if ("showToast" == protocolUri.host) {
            requestParams(object : ParamsCallback<ToastData>(ToastData::class.java) {
                override fun onReceiveValue(model: ToastData) {
                    val currentWebView = webView ?: return
                    // An empty or null title means nothing is shown and no reply is sent.
                    if (TextUtils.isEmpty(model.title)) return
                    LogUtils.debug("showToast", "onReceiveValue: $model")
                    var isIntercept = false
                    // If interceptToast returns true, the listener takes over the display, and the
                    // page is still answered with success.
                    currentWebView.mtCommandScriptListener?.let {
                        isIntercept = it.interceptToast(model)
                    }
                    if (!isIntercept) {
                        // The layout is chosen by priority: an image wins over an icon, and an
                        // icon wins over plain text.
                        if (!TextUtils.isEmpty(model.image)) {
                            showImageToast(currentWebView.context, model.image, model)
                        } else if (!TextUtils.isEmpty(model.icon)) {
                            showIconToast(currentWebView.context, model.icon, model)
                        } else {
                            showTextToast(currentWebView.context, model)
                        }
                    }
                    // The reply is sent as soon as the toast is handed off, not when it
                    // disappears.
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(0, null, model)))
                }
            })
        } else {
            // The listener's own dismissToast is called here in addition to the private
            // dismissToast already run above.
            webView?.mtCommandScriptListener?.dismissToast()
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta()))
        }
        return true
    }

    /**
     * This clears whatever toast toastRef holds, whichever protocol instance created it.
     */
    private fun dismissToast() {
        val reference = toastRef ?: return
        val toast = reference.get() ?: return
        if (toast is DialogFragment) {
            toast.dismissAllowingStateLoss()
        } else if (toast is PopupWindow) {
            // Errors from dismiss are ignored, so hiding a popup never breaks the call.
            try {
                toast.dismiss()
            } catch (ignore: Exception) {
            }
        }
        toastRef = null
    }

    private fun showDialogToast(fragmentActivity: FragmentActivity, view: View, toastData: ToastData) {
        val dialogFragment = ToastDialogFragment(view, toastData)
        dialogFragment.show(fragmentActivity.supportFragmentManager, "showToast")
        // The weak reference keeps the static field from holding the fragment alive.
        toastRef = WeakReference(dialogFragment)
    }

    @SuppressLint("InflateParams")
    private fun showTextToast(context: Context, toastData: ToastData) {
        val toastView = LayoutInflater.from(context).inflate(R.layout.webview_toast, null)
        // The title is measured with the TextView's paint before the text is set. If it reaches
        // maxSingleLineWidth, the multi-line background is used. For example, at density 3 the
        // limit is 576 px, so a title measuring 600 px gets the multi-line drawable.
        toastView.setBackgroundResource( if (toastView.findViewById<TextView>(R.id.tv_content).paint.measureText(toastData.title) >= maxSingleLineWidth) R.drawable.web_view_toast_mutil_line_bg else R.drawable.web_view_toast_bg)
        toastView.findViewById<TextView>(R.id.tv_content).text = toastData.title
        // The view has already been inflated by this point. If the host is not a FragmentActivity,
        // nothing is shown.
        val fragmentActivity = activity ?: return
        if (fragmentActivity !is FragmentActivity) return
        if (toastData.mask) showDialogToast(fragmentActivity, toastView, toastData) else showPopupToast(fragmentActivity, toastView, toastData)
    }

    @SuppressLint("InflateParams")
    private fun showIconToast(context: Context, iconName: String?, toastData: ToastData) {
        val toastView = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_icon, null)
        val tvIcon = toastView.findViewById<TextView>(R.id.tv_icon)
        // The font is loaded from assets on every call. The icon name is plain text drawn in this
        // font.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/webview_icomoon.ttf")
        tvIcon.typeface = typeface
        tvIcon.text = iconName
        val layoutParams = tvIcon.layoutParams as ViewGroup.MarginLayoutParams
        val textSize = tvIcon.textSize
        // 以字体的 descent 作为图标的上边距
        val descent = measureFontDescent(textSize, typeface)
        // This margin is in pixels. For example, a descent of 6.7 becomes 6, because toInt
        // truncates.
        layoutParams.topMargin = descent
        toastView.findViewById<TextView>(R.id.tv_content).text = toastData.title
        val fragmentActivity = activity ?: return
        if (fragmentActivity !is FragmentActivity) return
        if (toastData.mask) showDialogToast(fragmentActivity, toastView, toastData) else showPopupToast(fragmentActivity, toastView, toastData)
    }

    /**
     * A fresh Paint is set to the icon view's text size and typeface so that its metrics match
     * what the TextView draws.
     */
    private fun measureFontDescent(textSize: Float, typeface: Typeface): Int {
        val paint = Paint()
        paint.typeface = typeface
        paint.textSize = textSize
        val fontMetrics = paint.fontMetrics
        return fontMetrics.descent.toInt()
    }

    @SuppressLint("InflateParams")
    private fun showImageToast(context: Context, image: String?, toastData: ToastData) {
        val toastView = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_image, null)
        val imageView = toastView.findViewById<ImageView>(R.id.iv_icon)
        // Glide loads the image asynchronously and is tied to imageView, so the toast may appear
        // before the picture arrives.
        Glide.with(imageView).load(image).into(imageView)
        toastView.findViewById<TextView>(R.id.tv_content).text = toastData.title
        val fragmentActivity = activity ?: return
        if (fragmentActivity !is FragmentActivity) return
        if (toastData.mask) showDialogToast(fragmentActivity, toastView, toastData) else showPopupToast(fragmentActivity, toastView, toastData)
    }

    private fun showPopupToast(activity: FragmentActivity, toastView: View, toastData: ToastData) {
        // The search for an anchor starts from the web view. If the web view is gone, nothing is
        // shown.
        var roodView: ViewGroup = webView ?: return
        val popupWindow = PopupWindow(toastView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The reference is stored before showing, so a later dismissToast can reach this popup.
        toastRef = WeakReference<Any>(popupWindow)
        // When the activity is destroyed, the observer dismisses the current toast and then
        // unregisters itself.
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                dismissToast()
                activity.lifecycle.removeObserver(this)
            }
        }
        activity.lifecycle.addObserver(observer)
        // After duration milliseconds, the popup is dismissed only if it is still the current
        // toast. Otherwise an older timer would close a newer toast. The observer is removed in
        // both cases.
        toastView.postDelayed({
            if (toastRef?.get() === popupWindow) dismissToast()
            activity.lifecycle.removeObserver(observer)
        }, toastData.duration.toLong())
        // 向上查找 android.R.id.content 作为显示的锚点
        var parent = roodView.parent
        // This walks up the parents until it reaches android.R.id.content. If it hits a null
        // parent first, the web view stays as the anchor.
        while (true) {
            val parentView = (parent as ViewGroup?) ?: break
            if (android.R.id.content == parentView.id) {
                roodView = parentView
                break
            }
            parent = parentView.parent
        }
        // The anchor only supplies the window, and the popup is centred in it.
        popupWindow.showAtLocation(roodView, Gravity.CENTER, 0, 0)
    }

    /**
     * The null defaults allow construction with no arguments. An instance built that way has no
     * contentView and dismisses itself immediately in onCreateView.
     */
    class ToastDialogFragment(private val contentView: View? = null, private val toastData: ToastData? = null): DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // The dialog closes itself after duration, or after 1500 ms when toastData is null.
            if (contentView == null) dismissAllowingStateLoss() else contentView.postDelayed({ dismissAllowingStateLoss() }, (toastData?.duration ?: 1500).toLong())
            return contentView
        }

        override fun onStart() {
            super.onStart()
            // The back key and outside touches cannot close the dialog, so only the timer or
            // dismissToast does.
            setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            val dialogFragmentDialog = dialog
            var window: Window? = null
            if (dialogFragmentDialog != null) {
                window = dialogFragmentDialog.window
            }
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes.dimAmount = 0f //去掉遮罩
                window.attributes.gravity = Gravity.CENTER
                // The attributes are reassigned so the window applies the changes made above.
                window.attributes = window.attributes
            }
        }
    }

    /**
     * Gson fills this from the page's JSON. Missing keys keep the defaults shown. The title, icon
     * and image checks use TextUtils.isEmpty, so null and empty are treated alike.
     */
    class ToastData: UnProguard {
        /**
         * 提示内容
         */
        @SerializedName("title")
        var title: String? = ""
        /**
         * 显示的图标（image 为空时展示）
         */
        @SerializedName("icon")
        var icon: String? = ""
        /**
         * 显示的图片（优先于 icon 展示）
         */
        @SerializedName("image")
        var image: String? = ""
        /**
         * 弹窗存在的时长
         * default: 1500
         */
        @SerializedName("duration")
        var duration = 1500
        /**
         * 遮罩模式
         * default: false
         */
        @SerializedName("mask")
        var mask = false

        /**
         * This is used by the debug log in onReceiveValue.
         */
        override fun toString(): String {
            return "ToastData(title=$title, icon=$icon, image=$image, duration=$duration, mask=$mask)"
        }

    }


    companion object {
        /**
         * This is shared by every ToastProtocol instance, so only one toast is tracked at a time.
         */
        private var toastRef: WeakReference<Any>? = null
        /**
         * This is 192 dp converted to pixels once, when the companion object is initialised.
         */
        private val maxSingleLineWidth = DimenUtils.dpToPx(192F).toFloat()
    }
}
