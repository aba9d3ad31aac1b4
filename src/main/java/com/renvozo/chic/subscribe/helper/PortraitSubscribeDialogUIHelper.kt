/*
 * Builds the portrait subscription dialog's content on a supplied view binding and routes its
 * taps. setupViews must run first. It stores the config's extra products in subscribeDataList,
 * which both the entrance countdown and the product list read. It then fills the notable strip,
 * the countdown header, the background video, the product list and a tappable legal line. A
 * product tap calls MTSubHelper.subscribe, and once that reports a loaded product, the state is
 * passed to the dialog's cancel listener and the dialog is dismissed. The player, the countdown
 * job, the caching job and the notable animation keep running until release is called.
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
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.MaterialLoopAdapter
import com.renvozo.chic.subscribe.adapter.SubscribeAdapter
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.subscribe.databinding.SubscribeDialogBinding
import com.renvozo.chic.subscribe.dialog.BaseSubscribeDialog
import com.renvozo.chic.subscribe.model.SubscribeNotableModel
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.StatusBarUtils
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.coroutine.countDownCoroutines
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.video.VideoPlayCallback
import com.renvozo.chic.video.VideoPlayComponent
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.library.util.display.DimenUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * With a null config, initNotableList still proceeds (null is not false), but the countdown and
 * the product list are both skipped, since their guards need config values.
 */
internal class PortraitSubscribeDialogUIHelper(
    val binding: SubscribeDialogBinding,
    private val dialog: BaseSubscribeDialog,
    private val config: SubscribeEntranceConfig?
) : View.OnClickListener, SubscribeAdapter.SubscribeCallback {
    /**
     * Taken once from the binding root and reused for layout managers, adapters and Glide.
     */
    private var context: Context = binding.root.context

    private var videoPlayComponent: VideoPlayComponent? = null
    private var notableAdapter: MaterialLoopAdapter? = null
    private var productAdapter: SubscribeAdapter? = null
    /**
     * Holds the countdown job started in initNewUserEntrance; release cancels it.
     */
    private var videoLoadJob: Job? = null
    private var videoCacheJob: Job? = null
    /**
     * Extra products from the config. When non-empty they are listed first and are swapped for
     * config.products when the countdown finishes.
     */
    private var subscribeDataList: List<SubscribeData>? = null

    /**
     * Clicks inside the throttle window are dropped before the id is checked, so a fast double tap
     * dismisses once. Any id other than iv_close or out_area does nothing.
     */
    override fun onClick(v: View?) {
        if (BaseActivity.shouldThrottle(500)) return
        when (v?.id) {
            R.id.iv_close,
            R.id.out_area -> {
                dialog.dismissWithCallback()
            }
        }
    }

    fun setupViews() {
        subscribeDataList = config?.extraProducts
        binding.ivClose.setOnClickListener(this)
        binding.flContainer.setOnClickListener(this)
        binding.dialogArea.setOnClickListener(this)
        initNotableList()
        initNewUserEntrance()
        initVideo()
        initSubscribeList()

        // The tips string is split on '|' into three links. For "A|B|C", the first span covers
        // 0..1 and returns 1.
        val privacyString = SpannableString(ResourceUtils.getString(R.string.subscribe_dialog_privacy_tips))
        var location = addClickableSpan(
            privacyString,
            0,
            { openUserAgreement() })
        // This call starts at 2 (past the '|'), finds the next '|' at 3, and returns 3.
        location = addClickableSpan(
            privacyString,
            location + 1,
            { openPrivacyPolicy() })
        // This call starts at 4, finds no further '|', and so runs to the text length, 5.
        addClickableSpan(
            privacyString,
            location + 1,
            { showAutoSubscribeDialog() })
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPrivacy.highlightColor = ResourceUtils.getColor(android.R.color.transparent)
        binding.tvPrivacy.text = privacyString
    }

    /**
     * Builds one player in the video container, pointed at the cached movie path. Later calls
     * return that same instance.
     */
    private fun getOrCreateVideoPlayComponent(): VideoPlayComponent? {
        if (videoPlayComponent == null) {
            videoPlayComponent = VideoPlayComponent(binding.videoRealContainer, null, null, scaleType = ScaleType.FIT_CENTER).apply {
                setVideoSource(MTSubHelper.getMovPath(), "Subscribe")
            }
        }
        return videoPlayComponent
    }

    // Makes the text from start up to the next '|' (or the end) clickable and returns that end position.
    private fun addClickableSpan(span: SpannableString, start: Int, task: Runnable): Int {
        // The search begins at start, so the returned '|' index plus one starts the next segment.
        // The separators stay in the text and get no span.
        val text = span.toString()
        var end = text.indexOf("|", start)
        if (end == -1) end = text.length

        span.setSpan(RunnableClickSpan(task), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return end
    }

    private fun initNewUserEntrance() {
        // The entrance appears only if type is not 7, vipEntrance is true and extra products
        // exist.
        if (config?.type == 7) return
        if (config?.vipEntrance != true) return
        if (subscribeDataList.isNullOrEmpty()) return
        // The show time is recorded only after every guard has passed.
        AppPrefs.normalUserGuideDialogShowingTime = System.currentTimeMillis()
        binding.tvSubscribeTips.visibility = View.GONE
        binding.tvSubscribeCountDown.visibility = View.VISIBLE
        (binding.topContainer.layoutParams as LinearLayout.LayoutParams).apply {
            // Zero height with weight 1 makes the top area fill the leftover space, which
            // overrides the fixed 393dp that initNotableList, run earlier, may have set.
            height = 0
            weight = 1f
        }
        if (DisplayUtils.isFullDisplayScreen() && MTSubHelper.isSupported()) {
            (binding.ivClose.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // On full-display screens the close button is pushed below the status bar.
                topMargin += StatusBarUtils.getStatusBarHeight()
            }
        }
        CoroutineScopes.createMainScope().launch {
            // Counts from 15 or 600 depending on AppSwitches.newUserDialogTypeB. Each tick value
            // is treated as seconds, so 600 sets the date to 600000 ms and shows "10:00". When the
            // countdown ends, the tips return and the list switches to config.products. The
            // replace is skipped if no adapter exists.
            videoLoadJob = countDownCoroutines(if (AppSwitches.newUserDialogTypeB) 15 else 600, this, { t ->
                date.time = t * 1000L
                binding.tvSubscribeCountDown.text =
                    " ${ResourceUtils.getString(R.string.subscribe_new_user_time_down)} ${timeFormatter.format(date)}"
            }, onFinish = {
                binding.tvSubscribeCountDown.visibility = View.GONE
                binding.tvSubscribeTips.visibility = View.VISIBLE
                config?.products?.let {
                    productAdapter?.replaceItems(it)
                }
            })
        }
    }

    /**
     * Shared and mutated on every tick. The formatter uses UTC, so the epoch offset reads as plain
     * minutes and seconds in any time zone.
     */
    private val date = Date()
    private val timeFormatter by lazy {
        SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    private fun initNotableList() {
        // Only an explicit false skips the strip.
        if (config?.autoShow == false) return
        val notableList = SubscribeNotableModel.notableList
        // With fewer than five notables, no strip is built and the top area gets a fixed 393dp
        // height.
        if (notableList.size < 5) {
            (binding.topContainer.layoutParams as LinearLayout.LayoutParams).apply {
                height = DimenUtils.dpToPx(393f)
            }
            return
        }
        binding.rvNotable.layoutParams.height = DimenUtils.dpToPx(91f + 21f)
        binding.rvNotable.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The adapter receives the recycler itself and the count 5, and startLooping begins its
        // animation, which release stops.
        notableAdapter = MaterialLoopAdapter(context, binding.rvNotable, notableList, 5).apply {
            binding.rvNotable.adapter = this
        }
        notableAdapter?.startLooping()
    }

    private fun initVideo() {
        // The movie is cached on the IO scope. Only after cacheMovie returns does the code switch
        // to Main to load the cover frame and start the player. Cancelling this job first means no
        // player is created.
        videoCacheJob = CoroutineScopes.getIoScope().launch {
            MTSubHelper.cacheMovie()

            withContext(Dispatchers.Main) {
                GlideExt.getRequestManager(context)?.asBitmap()
                    ?.apply(RequestOptions().centerCrop())
                    ?.load(MTSubHelper.getMovPath())
                    ?.into(binding.ivCover)

                getOrCreateVideoPlayComponent()?.listener = object : VideoPlayCallback {
                    override fun onVideoPause() {

                    }

                    override fun onVideoError() {

                    }

                    override fun onVideoComplete() {
                        // Rewinds to the start when playback completes.
                        videoPlayComponent?.getController()?.seekTo(0L, false)
                    }

                    override fun onVideoRelease() {
                    }

                    override fun onVideoPrepared() {
                        // The cover is hidden once the video is ready to play.
                        binding.ivCover.visibility = View.INVISIBLE
                    }
                }
                videoPlayComponent?.playMedia(true)
            }
        }
    }

    private fun initSubscribeList() {
        // Extra products take priority when non-empty; otherwise config.products is used. If both
        // are null, no adapter exists.
        val subscribeList = subscribeDataList.takeIf { !it.isNullOrEmpty() } ?: config?.products
        if (subscribeList == null) return
        binding.rvSubscribe.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        productAdapter = SubscribeAdapter(context, subscribeList, this).apply {
            binding.rvSubscribe.adapter = this
        }
    }

    /**
     * Stops the player, the countdown job, the movie caching and the notable animation.
     */
    fun release() {
        // Each step is null-safe, so release also works when setup skipped the video, the
        // countdown or the strip.
        videoPlayComponent?.release()
        videoLoadJob?.cancel()
        videoCacheJob?.cancel()
        notableAdapter?.stopAnimator()
    }

    private fun openUserAgreement() {
        // Both legal links do nothing when the dialog has no host activity.
        dialog.hostActivity?.let {
            WebViewActivity.start(
                it, ResourceUtils.getString(R.string.chic_privacy_user_protocol_url),
                WebViewParams(title = ResourceUtils.getString(R.string.subscribe_dialog_agreement_title))
            )
        }
    }

    private fun openPrivacyPolicy() {
        dialog.hostActivity?.let {
            WebViewActivity.start(
                it, ResourceUtils.getString(R.string.chic_privacy_policy_url),
                WebViewParams(title = ResourceUtils.getString(R.string.subscribe_dialog_privacy_title))
            )
        }
    }

    private fun showAutoSubscribeDialog() {
        SubscribeStats.logRechargeInstructionClick()
        // Logs the click, then asks the SubscribeDialogView found for the host activity to show
        // the notice. onKnowClick runs as its button action.
        SubscribeDialogView.FINDER.find(dialog.hostActivity)?.run {
            showMessage(ResourceUtils.getString(R.string.auto_subscribe_dialog_sure), Runnable { onKnowClick() })
        }
    }

    private fun onKnowClick() {
        // Logs the popup click with a fixed label string.
        SubscribeStats.logRechargeInstructionPopupClick("\u6211\u77e5\u9053\u4e86")
    }

    /**
     * Link segments are drawn in white_40 with color_00000000 behind them and no underline.
     * Together with the transparent highlight set in setupViews, this keeps taps from visibly
     * flashing.
     */
    private class RunnableClickSpan(private val runnable: Runnable) : ClickableSpan() {
        override fun onClick(widget: View) {
            runnable.run()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ResourceUtils.getColor(R.color.white_40)
            ds.bgColor = ResourceUtils.getColor(R.color.color_00000000)
            ds.isUnderlineText = false
        }
    }

    override fun isLandscape(): Boolean {
        // Always reports portrait to the adapter.
        return false
    }

    override fun onItemClick(subscribeData: SubscribeData) {
        dialog.hostActivity?.let {
            // The tapped item is mutated with the config's permission and the config itself before
            // being passed on.
            subscribeData.dialogStyle = config?.permission
            subscribeData.config = config
            MTSubHelper.subscribe(it, subscribeData, object : ProductLoadCallback {
                override fun onProductLoaded(data: SubscribeState) {
                    // The dialog is dismissed only from this callback, so it stays open until a
                    // product load is reported.
                    dialog.cancelListener?.onProductLoaded(data)
                    dialog.dismissWithCallback()
                }
            })
        }
    }
}
