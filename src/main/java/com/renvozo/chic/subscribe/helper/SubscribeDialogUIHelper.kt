/*
 * Sets up the subscription dialog's views: close handling, a horizontal list from
 * SubscribeNotableModel, an optional new-user countdown, a preview video with a cover image, the
 * list of subscription options, and a privacy line split into three tappable parts. Call bind()
 * once after construction. It reads the default option list from SubscribeInfo, and when the
 * countdown ends, the options adapter is switched to the regular list. The coroutine jobs, the
 * video component and the notable adapter are kept in fields so that release() can stop them. When
 * the user picks an option, it is passed to MTSubHelper.startSubscribe, and the result goes to the
 * dialog's listener before the dialog is dismissed.
 */
package com.renvozo.chic.subscribe.helper

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppConfig
import com.renvozo.chic.glide.GlideHelper
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.NotableAdapter
import com.renvozo.chic.subscribe.adapter.SubscribeAdapter
import com.renvozo.chic.subscribe.bean.SubscribeData
import com.renvozo.chic.subscribe.bean.SubscribeInfo
import com.renvozo.chic.subscribe.bean.SubscribeResult
import com.renvozo.chic.subscribe.common.SubscribeResultListener
import com.renvozo.chic.subscribe.common.SubscribeTipDialog
import com.renvozo.chic.subscribe.databinding.SubscribeDialogBinding
import com.renvozo.chic.subscribe.dialog.SubscribeDialog
import com.renvozo.chic.subscribe.model.SubscribeNotableModel
import com.renvozo.chic.utils.NotchUtils
import com.renvozo.chic.utils.StatusBarUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopeProvider
import com.renvozo.chic.utils.coroutine.CoroutinesUtils
import com.renvozo.chic.utils.prefs.SubscribePrefs
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.chic.video.VideoPlayListener
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewConfig
import com.renvozo.library.util.device.DisplayUtils
import com.renvozo.library.util.res.ResourcesUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscribeDialogUIHelper(
    private val binding: SubscribeDialogBinding,
    private val dialog: SubscribeDialog,
    private val subscribeInfo: SubscribeInfo?
) : View.OnClickListener,
    SubscribeAdapter.SubscribeItemCallback {

    private val context = binding.root.context
    private var videoComponent: VideoPlayComponent? = null
    /**
     * The formatter uses UTC so that a Date built from a count of seconds prints as plain minutes
     * and seconds, with no local offset. For example, 75 seconds becomes 75000 ms, which formats
     * as "01:15". The longest countdown, 600 seconds, prints as "10:00".
     */
    private val mTimeFormatter by lazy { SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") } }
    /**
     * This Date starts at the current time, but the countdown overwrites its millis with the
     * remaining time before each format, so it works as a reusable scratch value.
     */
    private val openTime: Date = Date()
    /**
     * This holds the default list from SubscribeInfo and may be null or empty; initSubscribeList
     * falls back to the full list in either case.
     */
    private var subscribeDataList: List<SubscribeData>? = null
    private var countDownJob: Job? = null
    private var videoJob: Job? = null
    private var notableAdapter: NotableAdapter? = null
    private var subscribeAdapter: SubscribeAdapter? = null

    private fun getTimeFormatInstance(): SimpleDateFormat {
        return mTimeFormatter
    }

    /**
     * The component is created on first use, and its data source is set once at creation.
     */
    private fun ensureVideoComponent(): VideoPlayComponent? {
        if (videoComponent == null) {
            videoComponent = VideoPlayComponent(binding.videoRealContainer, null, null, scaleType = 0).apply {
                setDataSource(MTSubHelper.getSubscribeSource(), "Subscribe")
            }
        }
        return videoComponent
    }

    override fun onClick(v: View?) {
        // Taps within 500 ms of the previous one are ignored.
        if (BaseActivity.isFastClick(500)) {
            return
        }
        when (v?.id) {
            R.id.iv_close, R.id.out_area, binding.btnBack.id -> {
                dialog.dismiss()
            }
        }
    }

    fun bind() {
        subscribeDataList = subscribeInfo?.getDefaultSubscribeList()
        binding.ivClose.setOnClickListener(this)
        binding.outArea.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)
        // The order matters. initNotableList may give topContainer a fixed height, and
        // initNewUserEntrance then replaces it with a weighted height. The countdown reaches
        // subscribeAdapter only when it ends, by which time initSubscribeList has created the
        // adapter.
        initNotableList()
        initNewUserEntrance()
        initVideo()
        initSubscribeList()

        // The tips string is split on "|" into three parts: agreement, privacy policy and tip.
        // Each call returns the index of the next "|", and cur++ steps past it. For "A|B|C", the
        // spans cover 0..1, then 2..3, then 4..5.
        val spannable = SpannableString(ResourcesUtils.getString(R.string.subscribe_dialog_privacy_tips))
        var cur = 0
        val protocol = Runnable {
            // If the host activity is gone, the tap does nothing.
            val hostActivity = dialog.getHostActivity() ?: return@Runnable
            WebViewActivity.open(
                hostActivity,
                ResourcesUtils.getString(R.string.chic_privacy_user_protocol_url),
                WebViewConfig(ResourcesUtils.getString(R.string.subscribe_dialog_agreement_title))
            )
        }
        cur = addClickableSpan(spannable, cur, protocol)
        cur++
        val privacy = Runnable {
            val hostActivity = dialog.getHostActivity() ?: return@Runnable
            WebViewActivity.open(
                hostActivity,
                ResourcesUtils.getString(R.string.chic_privacy_policy_url),
                WebViewConfig(ResourcesUtils.getString(R.string.subscribe_dialog_privacy_title))
            )
        }
        cur = addClickableSpan(spannable, cur, privacy)
        cur++
        val tipsRunnable = Runnable {
            SubscribeAnalytics.onTipShown()
            // create may return null, in which case no button is set; the positive button only
            // logs analytics through KnownTipRunnable.
            val tipsDialog = SubscribeTipDialog.create(dialog.getHostActivity())
            tipsDialog?.setPositiveButton(ResourcesUtils.getString(R.string.auto_subscribe_dialog_sure), KnownTipRunnable);
        }
        addClickableSpan(spannable, cur, tipsRunnable)
        // LinkMovementMethod is needed for ClickableSpan taps to reach onClick, and the
        // transparent highlight hides the color shown on press.
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPrivacy.highlightColor =
            ResourcesUtils.getColor(android.R.color.transparent)
        binding.tvPrivacy.text = spannable
    }

    // Makes the text from cur up to the next "|" (or the end) clickable and returns the end index.
    private fun addClickableSpan(spannable: SpannableString, cur: Int, runnable: Runnable): Int {
        val string = spannable.toString()
        // When no "|" follows cur, the span runs to the end of the text, which is how the last
        // part is covered.
        var end = string.indexOf("|", cur)
        if (end == -1) {
            end = string.length
        }
        val spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        spannable.setSpan(RunnableClickableSpan(runnable), cur, end, spanFlags)
        return end
    }

    private fun initNewUserEntrance() {
        // The countdown is shown only when SubscribeInfo reports a new-user countdown and the
        // default list has entries.
        if (subscribeInfo?.isNewUserCountdown() != true) {
            return
        }
        if (subscribeDataList.isNullOrEmpty()) {
            return
        }
        SubscribePrefs.setLastShowTime(System.currentTimeMillis())
        binding.tvSubscribeTips.visibility = View.GONE
        binding.tvSubscribeCountDown.visibility = View.VISIBLE
        (binding.topContainer.layoutParams as LinearLayout.LayoutParams).run {
            height = 0
            weight = 1.0f
        }
        // On notched screens for subscribed users, the close button is pushed down by the status
        // bar height.
        if (NotchUtils.isNotch() && MTSubHelper.isSubscribed()) {
            (binding.ivClose.layoutParams as ViewGroup.MarginLayoutParams).topMargin += StatusBarUtils.getStatusBarHeight()
        }
        CoroutineScopeProvider.uiScope().launch {
            // The countdown runs for 15 or 600 seconds.
            val time = if (AppConfig.isShortCountdown()) 15 else 600
            // Shows the remaining seconds as mm:ss; when done, switches back to the regular subscribe list.
            countDownJob = CoroutinesUtils.countDown(time, this, onCountDown = {
                openTime.time = it * 1000L
                binding.tvSubscribeCountDown.text =
                    " ${ResourcesUtils.getString(R.string.subscribe_new_user_time_down)} " + getTimeFormatInstance().format(
                        openTime
                    )
            }, onCountDownEnd = {
                binding.tvSubscribeTips.visibility = View.VISIBLE
                binding.tvSubscribeCountDown.visibility = View.GONE
                val newList = subscribeInfo?.getSubscribeDataList()
                if (newList != null) {
                    // This swaps the countdown options for the regular list. If initSubscribeList
                    // created no adapter, nothing changes.
                    subscribeAdapter?.updateData(newList)
                }
            })
        }
    }

    private fun initNotableList() {
        val list = SubscribeNotableModel.getList()
        // With fewer than 5 items, the list is not set up, and the top container gets a fixed
        // 393dp height instead.
        if (list.size < 5) {
            (binding.topContainer.layoutParams as LinearLayout.LayoutParams).run {
                height = DisplayUtils.dip2px(393f)
            }
            return
        }
        binding.rvNotable.layoutParams.run {
            height = DisplayUtils.dip2px(112f)
        }
        binding.rvNotable.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The last argument, 5, is passed through to NotableAdapter unchanged.
        notableAdapter = NotableAdapter(context, binding.rvNotable, list, 5)
        binding.rvNotable.adapter = notableAdapter
        notableAdapter?.refresh()
    }

    private fun initSubscribeList() {
        // If the default list is null or empty, this uses the full list. If that is also null, no
        // adapter or layout manager is attached.
        var dataList = subscribeDataList
        if (dataList.isNullOrEmpty()) {
            dataList = subscribeInfo?.getSubscribeDataList()
        }
        if (dataList != null) {
            binding.rvSubscribe.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            subscribeAdapter = SubscribeAdapter(context, dataList, this)
            binding.rvSubscribe.adapter = subscribeAdapter
        }
    }

    private fun initVideo() {
        // prepareSubscribe runs on the IO scope, and the cover image and video are then set up on
        // the main thread. The cover stays visible until the first video frame hides it.
        videoJob = CoroutineScopeProvider.ioScope().launch {
            MTSubHelper.prepareSubscribe()
            withContext(Dispatchers.Main) {
                GlideHelper.getRequestManager(context)?.asBitmap()
                    ?.apply(RequestOptions().e())
                    ?.load(MTSubHelper.getSubscribeSource())
                    ?.into(binding.ivCover)
                ensureVideoComponent()?.setStateListener(object : VideoPlayListener() {
                    override fun onPlayStart() {
                    }

                    override fun onPlayPause() {
                    }

                    override fun onPlayComplete() {
                        // The video is muted after its first completion.
                        videoComponent?.setVolume(0f)
                    }

                    override fun onFirstFrame(isFirst: Boolean) {
                        binding.ivCover.visibility = View.INVISIBLE
                    }

                    override fun onPlayError() {
                    }

                })
                videoComponent?.play(true)
            }
        }
    }

    fun getBinding(): SubscribeDialogBinding {
        return binding
    }

    /**
     * Each field is nullable, so anything that bind never created is simply skipped. Cancelling
     * countDownJob stops further countdown updates to the views.
     */
    fun release() {
        videoJob?.cancel()
        videoComponent?.release()
        countDownJob?.cancel()
        notableAdapter?.release()
    }

    private object KnownTipRunnable : Runnable {
        override fun run() {
            // This logs the tip click with the positive button's label.
            SubscribeAnalytics.onTipClick("我知道了")
        }
    }

    override fun onSubscribeClick(subscribeData: SubscribeData) {
        // If the host activity is gone, the selection is dropped.
        val hostActivity = dialog.getHostActivity() ?: return
        // The chosen item carries the description and the SubscribeInfo into startSubscribe.
        subscribeData.payInfo = subscribeInfo?.getSubscribeInfoDesc()
        subscribeData.subscribeInfo = subscribeInfo
        MTSubHelper.startSubscribe(hostActivity, subscribeData, object : SubscribeResultListener {
            override fun onResult(result: SubscribeResult?) {
                // The result is forwarded, possibly null, before dismissing, so the listener is
                // called whether the purchase succeeded or not.
                dialog.getResultListener()?.onResult(result)
                dialog.dismiss()
            }
        })
    }

    private class RunnableClickableSpan(private val runnable: Runnable) : ClickableSpan() {

        override fun onClick(widget: View) {
            runnable.run()
        }

        /**
         * Links are drawn in resource colors with no underline, overriding ClickableSpan's default
         * link styling.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ResourcesUtils.getColor(R.color.white_40)
            ds.bgColor = ResourcesUtils.getColor(R.color.color_00000000)
            ds.isUnderlineText = false
        }
    }

}
