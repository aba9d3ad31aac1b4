/*
 * Drives the landscape subscription dialog. setupView copies the entrance's extra products into
 * productList. It then runs initNewUserEntrance, which may start a countdown, and initProductList,
 * which builds a horizontal product list from the extra products or, failing that, the entrance's
 * regular products. When the countdown ends, the adapter is switched to the regular products. A
 * product tap starts MTSubHelper.subscribe and forwards the load result to the dialog's cancel
 * listener before dismissing. The privacy line is split on "|" into three clickable parts, and the
 * owner calls cancelTimeJob to stop the countdown.
 */
package com.renvozo.chic.subscribe.helper

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.SubscribeAdapter
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.subscribe.databinding.SubscribeLandscapeDialogBinding
import com.renvozo.chic.subscribe.dialog.BaseSubscribeDialog
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.StatusBarUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.coroutine.countDownCoroutines
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class LandscapeSubscribeDialogUIHelper(
    private val binding: SubscribeLandscapeDialogBinding,
    private val dialog: BaseSubscribeDialog,
    private val subscribeInfo: SubscribeEntranceConfig?
) : View.OnClickListener,
    SubscribeAdapter.SubscribeCallback {

    /**
     * Holds the entrance's extra products once setupView has run; a non-empty value both enables
     * the countdown and is shown ahead of the regular products.
     */
    private var productList: List<SubscribeData>? = null
    private var context: Context = binding.root.context

    private var adapter: SubscribeAdapter? = null

    /**
     * Set only from inside the launched coroutine, so it stays null until that coroutine starts
     * and cancelTimeJob does nothing before then.
     */
    private var timeJob: Job? = null
    /**
     * Reused on every tick: its epoch millis are overwritten with the remaining time, so
     * formatting it as mm:ss in UTC gives, for example, 600 s → "10:00" and 75 s → "01:15".
     */
    private val createTime = Date()
    /**
     * UTC keeps the device time zone offset from being added to what is really a duration.
     */
    private val timeFormatter by lazy {
        SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    /**
     * Runs the given action on tap and draws the text in white_40 with no underline.
     */
    class RunnableClickableSpan(private val runnable: Runnable) : ClickableSpan() {

        override fun onClick(widget: View) {
            runnable.run()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ResourceUtils.getColor(R.color.white_40)
            ds.bgColor = ResourceUtils.getColor(R.color.color_00000000)
            ds.isUnderlineText = false
        }
    }

    /**
     * Spans from startIndex up to the next "|" or the end of the string and returns that end
     * index. For "A|B|C", start 0 returns 1, start 2 returns 3, and start 4 returns 5, the length.
     */
    private fun insertClickableSpan(
        spannableString: SpannableString,
        startIndex: Int,
        runnable: Runnable
    ): Int {
        val span = RunnableClickableSpan(runnable)
        val string = spannableString.toString()
        var endIndex = string.indexOf("|", startIndex)
        if (endIndex == -1) {
            endIndex = string.length
        }
        spannableString.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return endIndex
    }

    private fun initNewUserEntrance() {
        // Entrances of type 7 never show the new-user countdown
        if (subscribeInfo?.type == 7) {
            return
        }

        // The countdown needs a VIP entrance and at least one extra product; otherwise the tips
        // text stays as laid out.
        if (subscribeInfo?.vipEntrance == true && !productList.isNullOrEmpty()) {

            // Stores the moment this guide dialog was shown in preferences.
            AppPrefs.normalUserGuideDialogShowingTime = System.currentTimeMillis()

            binding.tvSubscribeTips.visibility = View.GONE
            binding.tvSubscribeCountDown.visibility = View.VISIBLE
            val margin = binding.dialogArea
                .layoutParams as ViewGroup.MarginLayoutParams
            margin.topMargin = 0
            binding.dialogArea.layoutParams = margin

            // On full-display screens where MTSubHelper is supported, the close button is pushed
            // down by the status bar height.
            if (DisplayUtils.isFullDisplayScreen() && MTSubHelper.isSupported()) {
                val topMarginParams = binding.ivClose.layoutParams as ViewGroup.MarginLayoutParams
                topMarginParams.topMargin += StatusBarUtils.getStatusBarHeight()
            }

            // The countdown runs in a scope created here, and in this class only cancelTimeJob
            // stops it.
            CoroutineScopes.createMainScope().launch {
                timeJob = countDownCoroutines(
                    if (AppSwitches.newUserDialogTypeB) {
                        15
                    } else {
                        600
                    },
                    scope = this,
                    onTick = { delayTime ->
                        createTime.time = delayTime.toLong() * 1000L
                        binding.tvSubscribeCountDown.text = " ${
                            ResourceUtils.getString(R.string.subscribe_new_user_time_down)
                        } ${timeFormatter.format(createTime)}"
                    },
                    onFinish = {
                        //倒计时结束
                        binding.tvSubscribeTips.visibility = View.VISIBLE
                        binding.tvSubscribeCountDown.visibility = View.GONE

                        subscribeInfo?.products?.let {
                            // When the countdown ends, the list swaps from the extra products to
                            // the regular ones; nothing changes if no adapter was built.
                            adapter?.replaceItems(it)
                        }
                    }
                )
            }
        }
    }

    private fun initProductList() {
        // Extra products win only when non-empty. If both lists are null, no layout manager or
        // adapter is set.
        val productList = this.productList.takeIf { (it?.isNotEmpty() == true) }
            ?: subscribeInfo?.products
        productList?.let {

            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.rvSubscribe.layoutManager = layoutManager

            adapter = SubscribeAdapter(context, it, this)
            adapter?.let {
                // One third of the screen width per item, so about three items fit across.
                it.itemWidth = DimenUtils.getScreenWidth() / 3
                binding.rvSubscribe.adapter = it
            }
        }
    }

    private fun openUserAgreement() {
        // Returns without action when the dialog no longer has a host activity, as do the other
        // link handlers.
        val hostActivity = dialog.hostActivity ?: return
        val param = WebViewParams(ResourceUtils.getString(R.string.subscribe_dialog_agreement_title))
        WebViewActivity.start(
            hostActivity,
            ResourceUtils.getString(R.string.chic_privacy_user_protocol_url),
            param
        )
    }

    private fun openPrivacyPolicy() {
        val hostActivity = dialog.hostActivity ?: return
        val param = WebViewParams(ResourceUtils.getString(R.string.subscribe_dialog_privacy_title))
        WebViewActivity.start(
            hostActivity,
            ResourceUtils.getString(R.string.chic_privacy_policy_url),
            param
        )
    }

    private fun showAutoSubscribeDialog() {
        SubscribeStats.logRechargeInstructionClick()

        // The click is logged first; if no SubscribeDialogView is found for the host, no message
        // is shown.
        SubscribeDialogView.FINDER.find(dialog.hostActivity)?.showMessage(
            ResourceUtils.getString(
                R.string.auto_subscribe_dialog_sure
            ),
            Runnable {
                // 点击按钮的回调
                acknowledgeAutoSubscribe()
            }
        )
    }

    private fun acknowledgeAutoSubscribe() {
        // Logs the acknowledgement with a fixed label string.
        SubscribeStats.logRechargeInstructionPopupClick("我知道了")
    }

    override fun onItemClick(subscribeData: SubscribeData) {

        val hostActivity = dialog.hostActivity ?: return

        // The entrance's permission and config are copied onto the tapped item so the subscribe
        // flow can read them.
        subscribeData.dialogStyle = subscribeInfo?.permission
        subscribeData.config = subscribeInfo

        MTSubHelper.subscribe(
            hostActivity,
            subscribeData,
            object : ProductLoadCallback {
                override fun onProductLoaded(response: SubscribeState?) {
                    dialog.cancelListener?.onProductLoaded(response)
                    // The dialog is dismissed only after the product load callback fires, after
                    // the listener has received the response.
                    dialog.dismissWithCallback()
                }
            }
        )
    }

    override fun isLandscape() = true

    fun setupView() {
        // Must come before the two init calls, because both read productList.
        productList = subscribeInfo?.extraProducts

        binding.ivClose.setOnClickListener(this)
        binding.flContainer.setOnClickListener(this)
        binding.dialogArea.setOnClickListener(this)

        initNewUserEntrance()
        initProductList()

        GlideExt.getRequestManager(context)?.asBitmap()
            ?.load(R.drawable.subscribe_landscape_bg)?.into(binding.ivCover)

        var startIndex = 0
        val spannableString =
            SpannableString(ResourceUtils.getString(R.string.subscribe_dialog_privacy_tips))
        // In order, the three spans open the user agreement, the privacy policy and the
        // auto-renewal notice; adding 1 steps past each "|" separator.
        startIndex = insertClickableSpan(spannableString, startIndex, Runnable {
            openUserAgreement()
        }) + 1
        startIndex = insertClickableSpan(spannableString, startIndex, Runnable {
            openPrivacyPolicy()
        }) + 1
        insertClickableSpan(spannableString, startIndex, Runnable {
            showAutoSubscribeDialog()
        })

        // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides the
        // press color.
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPrivacy.highlightColor =
            ResourceUtils.getColor(android.R.color.transparent)
        binding.tvPrivacy.text = spannableString

    }

    override fun onClick(v: View?) {
        // When shouldThrottle(500) reports true, the click is dropped.
        if (BaseActivity.helper.shouldThrottle(500)) {
            return
        }
        when (v?.id) {
            // Only the iv_close and out_area ids dismiss the dialog; any other id falls through
            // with no action.
            R.id.iv_close, R.id.out_area -> {
                dialog.dismissWithCallback()
            }
        }
    }

    fun cancelTimeJob() {
        timeJob?.cancel()
    }
}
