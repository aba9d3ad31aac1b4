/*
 * Builds the bottom panel of the online camera. It binds the album area to the online config and,
 * for an auto-play list video config, a video-theme panel: an import/save button, a tip line and a
 * re-choose icon. initView binds the views and skin, then setupLayout splits the spare bottom
 * height into tip margins, and adjustBottomMargins writes them onto the button container. Clicks
 * go through onLeftButtonClick or onRightButtonClick. In the preview state these open the album
 * with the current selection; in video mode they refresh or clear it. The panel texts follow the
 * camera state LiveData.
 */
package com.renvozo.chic.online.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.fragment.BaseBottomFragment
import com.renvozo.chic.basecamera.guide.AlbumSelectionView
import com.renvozo.chic.basecamera.guide.PreviewView
import com.renvozo.chic.basecamera.helper.JumpUtil
import com.renvozo.chic.basecamera.helper.PreviewParamsHelper
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.online.config.applyBgView
import com.renvozo.chic.basecamera.online.config.bindAlbumButton
import com.renvozo.chic.basecamera.online.config.bindAlbumFlag
import com.renvozo.chic.basecamera.online.config.bindBgView
import com.renvozo.chic.basecamera.online.config.bindCameraMask
import com.renvozo.chic.basecamera.online.config.bindCaptureLayout
import com.renvozo.chic.basecamera.online.config.bindRecordTipLabel
import com.renvozo.chic.basecamera.online.config.getCameraBoxMargin
import com.renvozo.chic.basecamera.online.config.getColumnCount
import com.renvozo.chic.basecamera.online.config.getMaskAlpha
import com.renvozo.chic.basecamera.online.config.isAlbumFlagEnabled
import com.renvozo.chic.basecamera.online.config.isAutoPlayListVideo
import com.renvozo.chic.basecamera.online.config.isRotateBubbleShown
import com.renvozo.chic.basecamera.online.config.isTopBarVisible
import com.renvozo.chic.online.R
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.widget.qmui.alpha.QMUIAlphaFrameLayout
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils
import kotlin.math.roundToInt

open class OnlineBottomFragment : BaseBottomFragment() {

    /**
     * Filled in by setupLayout together with topMargin, and read only by adjustBottomMargins. Both
     * stay 0 when isOnlineSetting is false.
     */
    private var bottomMargin = 0
    /**
     * All view fields stay null when the camera config has no online config. The video-theme
     * fields are also null unless isAutoPlayListVideo holds.
     */
    private var albumBackground: View? = null
    private var albumBackgroundFront: View? = null
    private var albumIcon: View? = null
    private var overlayImage: ImageView? = null
    private var recordVideoTips: TextView? = null

    //视频主题特殊功能
    private var tipsLayout: View? = null
    private var tipsText: TextView? = null
    private var videoButtonIcon: ImageView? = null
    private var thumbnailView: View? = null
    private var videoBottomDivider: View? = null

    //视频主题特殊功能
    private var dividerGuideline: Guideline? = null
    /**
     * Stays 0.3 until setupLayout picks 0.25 or 0.3. initView writes whatever value is current at
     * that moment to the guideline.
     */
    private var dividerPercent = 0.3f
    private var topMargin = 0

    /**
     * Every online-only path in this class checks this first: margins, button clicks and layout.
     */
    open fun isOnlineSetting(): Boolean {
        return this.cameraConfig.isOnlineEffect()
    }

    open fun getPanelHeightRatio() = this.cameraConfig.onlineConfig.getMaskAlpha()

    override fun getBackgroundColor() = MaterialUiHelper.getBackgroundColor(this.cameraConfig.resolveMaterialId(), this.cameraConfig.onlineConfig)

    /**
     * The item size that MaterialUiHelper gives for the online config and the resolved material
     * id.
     */
    open fun getTipsHeight(): Int {
        return MaterialUiHelper.getItemSize(this.cameraConfig.onlineConfig, this.cameraConfig.resolveMaterialId())
    }

    /**
     * Takes no effect until setupLayout has run. tipsLayout is only found in the auto-play video
     * layout, so other configs are left untouched.
     */
    open fun adjustBottomMargins(result: View) {
        if (isOnlineSetting()) {
            val layout = tipsLayout
            if (layout != null) {
                val params = layout.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = topMargin
                params.bottomMargin = bottomMargin
                layout.layoutParams = params
            }
        }
    }

    /**
     * Both click handlers do nothing unless the setting is online and PreviewView resolves from
     * the activity. The preview state takes priority over video mode.
     */
    open fun onLeftButtonClick() {
        if (!isOnlineSetting()) {
            return
        }
        val previewPage = PreviewView.resolve(activity)
        if (previewPage != null) {
            if (this.cameraViewModel.isPreviewState) {
                jumpToAlbum()
            } else if (this.cameraViewModel.isVideoMode) {
                // Reached from the tip text and the re-choose icon after a video is chosen; it
                // refreshes the album selection in place.
                AlbumSelectionView.COMPANION.resolve(activity)?.refreshSelection()
            }
        }
    }

    open fun onRightButtonClick() {
        if (!isOnlineSetting()) {
            return
        }
        val previewPage = PreviewView.resolve(activity)
        if (previewPage != null) {
            if (this.cameraViewModel.isPreviewState) {
                jumpToAlbum()
            } else if (this.cameraViewModel.isVideoMode) {
                // Once the selection already holds the configured count, the button does nothing,
                // so the selection is neither cleared nor is the state changed.
                if (selectionLimitReached()) {
                    return
                }
                AlbumSelectionView.COMPANION.resolve(activity)?.clearSelection()
                // Clears first, then moves the view model to state 1. The state observer in
                // initView shows save texts only for state 2, so this switches the panel back to
                // import texts.
                this.cameraViewModel.setCameraState(1, 0)
            }
        }
    }

    /**
     * An online effect never finishes here. Otherwise the activity finishes when online is
     * supported, when there is no online config, or when the album flag is enabled. Any other case
     * leaves the screen open.
     */
    open fun onBackClick() {
        if (this.cameraConfig.isOnlineEffect()) {
            return
        }
        if (this.cameraConfig.isSupportedOnline()) {
            activity?.finish()
        } else {
            val onlineConfig = this.cameraConfig.onlineConfig
            if (onlineConfig == null || onlineConfig.isAlbumFlagEnabled()) {
                activity?.finish()
            }
        }
    }

    override fun onClick(v: View?) {
        // The video button saves or imports; the tips and the re-choose icon re-choose.
        when (v) {
            // A null view is handed to the base class before any comparison, so it can never match
            // a null view field.
            null -> super.onClick(v)
            tipsLayout -> onRightButtonClick()
            recordVideoTips, thumbnailView -> onLeftButtonClick()
            else -> super.onClick(v)
        }
    }

    /**
     * Runs the base setup first so that albumImage, albumContainer, cameraButton and the other
     * base views already exist when they are bound here.
     */
    override fun initView(result: View) {
        super.initView(result)
        val onlineConfig = this.cameraConfig.onlineConfig
        if (onlineConfig != null) {
            albumBackground = result.findViewById(R.id.camera_album_bg)
            albumBackgroundFront = result.findViewById(R.id.camera_album_bg_front)
            albumIcon = result.findViewById(R.id.camera_album_icon)
            overlayImage = result.findViewById(R.id.iv_album_flag)
            recordVideoTips = result.findViewById(R.id.tv_record_video_tips)
            // The video-theme views, their click listeners and the state observer are set up only
            // in this branch. The rest of the class reaches them through null-safe calls.
            if (isAutoPlayListVideo(onlineConfig)) {
                tipsLayout = result.findViewById<QMUIAlphaFrameLayout>(R.id.fl_video_button_container)
                dividerGuideline = result.findViewById(R.id.gl_divider_height_percent)

                //视频主题特殊功能
                videoButtonIcon = result.findViewById(R.id.iv_video_button)
                tipsText = result.findViewById(R.id.tv_video_button)
                thumbnailView = result.findViewById(R.id.iv_video_re_choose_icon)
                videoBottomDivider = result.findViewById(R.id.iv_video_bottom_divider)

                onlineConfig.camera.layoutConfig.bottomItem.recordTipsLabel.bindViewSize(tipsLayout)
                tipsLayout?.setOnClickListener(this)
                recordVideoTips?.setOnClickListener(this)

                thumbnailView?.setOnClickListener(this)
                onlineConfig.bindAlbumButton(albumImage)
                onlineConfig.bindAlbumFlag(overlayImage)

                dividerGuideline?.setGuidelinePercent(dividerPercent)
                // Import mode until a video is chosen (camera state 2), then save mode.
                cameraViewModel.cameraState.observe(viewLifecycleOwner) {
                    if (it == 2) setSaveModeTexts() else setImportModeTexts()
                }
            }

            onlineConfig.bindCaptureLayout(albumContainer)
            // The front background is used when the top bar is visible, the back one otherwise.
            // Only the chosen view gets the config's background.
            onlineConfig.applyBgView(if (onlineConfig.isTopBarVisible()) albumBackgroundFront else albumBackground)
            onlineConfig.bindCameraMask(albumIcon)
            onlineConfig.bindBgView(albumProgressContainer)
            onlineConfig.bindBgView(albumPageContainer)
            MaterialUiHelper.getTextColor(this.cameraConfig.resolveMaterialId(), onlineConfig, recordVideoTips)
            onlineConfig.bindRecordTipLabel(cameraButton, null)

            val bottomBoxMargin = onlineConfig.getCameraBoxMargin()
            if (bottomBoxMargin != null) {
                // The box margin is truncated to an int, so 12.9 becomes 12. It replaces the tip
                // line's bottom margin.
                val boxMargin = bottomBoxMargin.toInt()
                recordVideoTips?.let { tipsView ->
                    val tipsBoxParams = tipsView.layoutParams as ViewGroup.MarginLayoutParams
                    tipsBoxParams.bottomMargin = boxMargin
                    tipsView.layoutParams = tipsBoxParams
                }
            }
        }
        // The margins are laid out once the tips layout is found.
        setupLayout(result)
        adjustBottomMargins(result)
    }

    /**
     * Save mode shows the re-choose icon. Import mode hides it with GONE, which also frees its
     * layout space.
     */
    open fun setSaveModeTexts() {
        tipsText?.text = ResourceUtils.getString(R.string.video_theme_button_text_save)
        recordVideoTips?.text = ResourceUtils.getString(R.string.video_theme_tips_text_re_choose)
        thumbnailView?.visibility = View.VISIBLE
    }

    open fun setImportModeTexts() {
        tipsText?.text = ResourceUtils.getString(R.string.video_theme_button_text_import)
        recordVideoTips?.text = ResourceUtils.getString(R.string.video_theme_guide_tips)
        thumbnailView?.visibility = View.GONE
    }

    /**
     * Does nothing for non-online settings, so topMargin and bottomMargin keep 0. The guideline
     * keeps whatever percent it already had.
     */
    open fun setupLayout(view: View) {
        if (isOnlineSetting()) {
            //设置边距
            val previewParamsHelper = PreviewParamsHelper
            // Half the remaining bottom height, by integer division: 701 gives 350.
            val extraHeight: Int = previewParamsHelper.getRemainingBottomHeight(this.cameraConfig.previewParamsConfig) / 2
            // Full-display screens leave 25% of the extra height for the tips, others 30%. The
            // other 75% or 70% is split 2:7 above and 5:7 below the button.
            dividerPercent = if (DisplayUtils.isFullDisplayScreen()) {
                0.25f
            } else {
                0.3f
            }
            dividerGuideline?.setGuidelinePercent(dividerPercent)

            //计算映射的margin值
            topMargin = (extraHeight * (1 - dividerPercent) * 2 / 7f).roundToInt()//剩余高度一个margin所占比例：2/7
            // Worked example: extraHeight 350 at 0.25 gives a top margin of 350·0.75·2/7 = 75. The
            // bottom margin is 350·0.75·5/7 = 187.5, which roundToInt makes 188. Rounding each
            // value on its own can make the two margins differ by one from the unrounded share.
            bottomMargin = (extraHeight * (1 - dividerPercent) * 5 / 7f).roundToInt()//剩余高度一个margin所占比例：5/7

            // Logs the heights and the split only when the network-environment switch is on.
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("OnlineBottomFragment", "totalHeight:${previewParamsHelper.getBottomFragmentHeight(this.cameraConfig.previewParamsConfig)},percent:$dividerPercent," +
                        "extraH:$extraHeight,分给tips:${extraHeight * dividerPercent},分给下部分整体:${extraHeight * (1 - dividerPercent)},topMargin:$topMargin,BottomMargin:$bottomMargin")
            }
        }
    }

    /** The album's maximum, as JumpUtil gives it: the config's import count. */
    private fun selectionLimitReached() =
        (AlbumSelectionView.COMPANION.resolve(activity)?.getSelectedMediaList(false)?.size ?: 0) >= getColumnCount(cameraConfig.onlineConfig)

    open fun hasValidConfig(): Boolean {
        // A missing online config does not make the config invalid. Only an explicit false from
        // isRotateBubbleShown does.
        return this.cameraConfig.onlineConfig?.isRotateBubbleShown() != false
    }

    private fun jumpToAlbum() {
        // Skips the jump while the fragment is not resumed, so a click that arrives while the
        // fragment is paused opens nothing. The current selection, which may be null, is handed to
        // the album.
        if (isResumed) {
            JumpUtil.jumpToAlbum(activity, cameraConfig, 2, AlbumSelectionView.COMPANION.resolve(activity)?.getSelectedMediaList(false))
        }
    }
}
