/*
 * Drives the bottom menu of a capture-confirm and album screen, which has three layers of buttons:
 * an outer menu (import, back to camera, capture), an inner single-item menu (share, delete,
 * capture) and a multi-select menu (cancel, delete, download). The layout, colors and padding come
 * from the active config. That config is read through the activity-scoped view model and is the
 * initial config in all-bucket mode, otherwise the current one. bindViews fills every view field
 * and must run before any switch method, because the switches animate those fields. Clicks run
 * through onClick, which hands the real work to hosts resolved from the activity, such as
 * VideoPreviewView, ChicDialogHost and PermissionCallback. A menu switch shrinks and fades the
 * outer buttons, then slides the chosen inner menu from the offset in menuTranslation to zero;
 * hiding runs the same steps in reverse.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.resolvedGuideLayout
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.ChicNameHelper
import com.renvozo.chic.basecamera.helper.JumpUtil
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.FileUtils
import com.renvozo.chic.utils.GuideLayerUtils
import com.renvozo.chic.utils.ShareHelper
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.chic.utils.animation.ViewAnimator
import com.renvozo.chic.utils.animator.callback.PreviewCallback
import com.renvozo.chic.utils.animator.callback.ViewAnimatorCallback
import com.renvozo.chic.utils.setTextColorByTag
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open so that subclasses can override bindViews and reach the bound icons through the protected
 * getters further down.
 */
open class BaseConfirmMenuFragment : OnceStartFragment(), View.OnClickListener {

    /**
     * Holds the resting offset, in pixels, of the hidden inner and multi-select menus.
     * onViewCreated sets it: sourceMode 1 gives (0, 100), which parks them 100 px below, and any
     * other mode gives (100, 0), which parks them 100 px to the right. Showing a menu animates it
     * to (0, 0); hiding it animates it back to this pair. It stays at (0, 0) until onViewCreated
     * runs.
     */
    private var menuTranslation: kotlin.Pair<Float, Float> = 0f to 0f

    private var outerMenuContainer: View? = null
    private var innerMenuContainer: View? = null
    private var multipleMenuContainer: View? = null

    private var ivAlbumImport: ImageView? = null
    private var ivToCamera: ImageView? = null
    private var tvToCamera: TextView? = null
    private var ivCapture: ImageView? = null
    private var importOuterContainer: View? = null
    private var toCameraOuterContainer: View? = null
    private var captureOuterContainer: View? = null

    private var ivShareInner: ImageView? = null
    private var ivDeleteInner: ImageView? = null
    private var ivCaptureInner: ImageView? = null
    private var shareInnerContainer: View? = null
    private var deleteInnerContainer: View? = null
    private var captureInnerContainer: View? = null

    private var ivCancelMultiple: ImageView? = null
    private var ivDeleteMultiple: ImageView? = null
    private var ivDownloadMultiple: ImageView? = null
    private var cancelMultipleContainer: View? = null
    private var deleteMultipleContainer: View? = null
    private var downloadMultipleContainer: View? = null

    /**
     * The arrow is pulsed by onDataChange when the empty state shows, and its animation is cleared
     * in onDestroyView and when data returns.
     */
    private var emptyArrow: View? = null
    private var emptyTipsLayout: ViewGroup? = null

    /**
     * 共用 ViewModel
     */
    protected val viewModel: BaseConfirmViewModel by activityViewModels()

    /**
     * 获取当前生效的 Config
     */
    protected val currentConfig: ChicCameraConfig
        get() {
            // Reading this again on each access means the choice follows the view model's bucket
            // mode at the moment of the call.
            return if (viewModel.isAllBucket()) {
                viewModel.initialConfig
            } else {
                viewModel.config
            }
        }

    private val menuConfig: CameraLayoutConfig
        get() {
            return currentConfig.cameraResourceConfig
        }

    /**
     * finish and the slide transition run only inside the callback passed to exitWithConfirm, so
     * the activity closes after the view model has finished its exit step.
     * overridePendingTransition comes after finish so that the slide applies to this exit.
     */
    protected fun finishWithTransition() {
        viewModel.exitWithConfirm(activity) {
            if (AppSwitches.isDebugBuild) {
                Debug.d("BaseConfirmViewModel", "按钮返回，主题不一致，切换完毕")
            }
            activity?.finish()
            activity?.overridePendingTransition(R.anim.common_slide_right_in, R.anim.common_slide_left_out)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout resource depends on bucket mode: the all-bucket menu layout or the confirm
        // menu layout from the active CameraLayoutConfig. It is inflated without attaching, and
        // the fragment manager adds it to the container.
        return inflater.inflate(
            if (viewModel.isAllBucket()) {
                menuConfig.allBucketMenuLayout
            } else {
                menuConfig.confirmMenuLayout
            },
            container,
            false,
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        emptyArrow?.clearAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before bindViews, which copies this offset onto the hidden menus. For
        // example, with sourceMode 1 both menus start at translationY 100 and translationX 0.
        menuTranslation = if (currentConfig.sourceMode == 1) 0f to 100f else 100f to 0f
        bindViews(view)
        showAlbumImportGuideIfNeeded()
    }

    open fun bindViews(view: View) {
        outerMenuContainer = view.findViewById(R.id.outer_menu_container)
        innerMenuContainer = view.findViewById(R.id.inner_menu_container)
        multipleMenuContainer = view.findViewById(R.id.multiple_menu_container)
        // On full-display screens the menus get a 24 (converted to px) inset on the side where
        // they sit: the right edge in sourceMode 0, the bottom edge in every other mode.
        if (DisplayUtils.isFullDisplayScreen()) {
            val margin = 24f.convertFloatToPx()
            if (currentConfig.sourceMode == 0) {
                outerMenuContainer?.setPadding(0, 0, margin, 0)
                innerMenuContainer?.setPadding(0, 0, margin, 0)
                multipleMenuContainer?.setPadding(0, 0, margin, 0)
            } else {
                outerMenuContainer?.setPadding(0, 0, 0, margin)
                innerMenuContainer?.setPadding(0, 0, 0, margin)
                multipleMenuContainer?.setPadding(0, 0, 0, margin)
            }
        }
        // The inner and multi-select menus start at the parked offset and fully transparent. This
        // lets the first switchOutMenuToOther call animate them in from the same place that hiding
        // later returns them to.
        innerMenuContainer?.run {
            translationX = menuTranslation.first
            translationY = menuTranslation.second
            alpha = 0f
        }
        multipleMenuContainer?.run {
            translationX = menuTranslation.first
            translationY = menuTranslation.second
            alpha = 0f
        }
        emptyArrow = view.findViewById(R.id.empty_arrow)
        emptyTipsLayout = view.findViewById(R.id.empty_tips_layout)
        // 动态设置文字颜色
        val finalHintColor = if (viewModel.isAllBucket()) Color.WHITE else menuConfig.labelColor

        // Recolors the text views found by the tag string inside each container. The inner menu
        // uses dividerColor, and the outer and multi-select menus use hintColor.
        emptyTipsLayout?.setTextColorByTag(ResourceUtils.getString(R.string.tag_text_color), finalHintColor)
        innerMenuContainer?.setTextColorByTag(ResourceUtils.getString(R.string.tag_text_color), menuConfig.dividerColor)
        outerMenuContainer?.setTextColorByTag(ResourceUtils.getString(R.string.tag_text_color), menuConfig.hintColor)
        multipleMenuContainer?.setTextColorByTag(ResourceUtils.getString(R.string.tag_text_color), menuConfig.hintColor)
        // --- 找到所有的外层视图
        ivAlbumImport = view.findViewById(R.id.iv_album_import)
        ivToCamera = view.findViewById(R.id.iv_to_camera)
        tvToCamera = view.findViewById(R.id.tv_to_camera)
        ivCapture = view.findViewById(R.id.iv_capture)
        importOuterContainer = view.findViewById(R.id.import_outer_container)
        toCameraOuterContainer = view.findViewById(R.id.to_camera_outer_container)
        captureOuterContainer = view.findViewById(R.id.capture_outer_container)
        // —— 找到所有内层视图
        ivShareInner = view.findViewById(R.id.iv_share_inner)
        ivDeleteInner = view.findViewById(R.id.iv_delete_inner)
        ivCaptureInner = view.findViewById(R.id.iv_capture_inner)
        shareInnerContainer = view.findViewById(R.id.share_inner_container)
        deleteInnerContainer = view.findViewById(R.id.delete_inner_container)
        captureInnerContainer = view.findViewById(R.id.capture_inner_container)
        // --- 找到所有的复选视图
        ivCancelMultiple = view.findViewById(R.id.iv_cancel_multiple)
        ivDeleteMultiple = view.findViewById(R.id.iv_delete_multiple)
        ivDownloadMultiple = view.findViewById(R.id.iv_download_multiple)
        cancelMultipleContainer = view.findViewById(R.id.cancel_multiple_container)
        deleteMultipleContainer = view.findViewById(R.id.delete_multiple_container)
        downloadMultipleContainer = view.findViewById(R.id.download_multiple_container)
        // —— 设置点击事件
        importOuterContainer?.setOnClickListener(this)
        toCameraOuterContainer?.setOnClickListener(this)
        captureOuterContainer?.setOnClickListener(this)
        shareInnerContainer?.setOnClickListener(this)
        deleteInnerContainer?.setOnClickListener(this)
        captureInnerContainer?.setOnClickListener(this)
        cancelMultipleContainer?.setOnClickListener(this)
        deleteMultipleContainer?.setOnClickListener(this)
        downloadMultipleContainer?.setOnClickListener(this)

        // --- 隐藏导入入口并替换按钮文字
        if (currentConfig.isOnlineEffect()) {
            importOuterContainer?.visibility = View.GONE
            if (!viewModel.isAllBucket()) {
                tvToCamera?.text = ResourceUtils.getString(R.string.video_theme_button_text_import)
            }
        }
    }

    override fun onClick(v: View?) {
        // Clicks are dropped while a preview is playing, and clicks within 500 ms of the last one
        // are dropped by the shared throttle. Both checks come before any branch runs.
        if (PreviewCallback.RESOLVER.resolve(activity)?.isPreviewing() == true) return
        if (BaseActivity.shouldThrottle(500L)) {
            return
        }
        when (v?.id) {
            R.id.import_outer_container -> {
                // Import and outer capture run only when album permission is already granted.
                // Otherwise the tap just triggers the permission request described on
                // checkAndResetStatus.
                if (checkAndResetStatus()) {
                    JumpUtil.jumpToAlbum(activity, currentConfig, 3, null)
                }
            }
            R.id.to_camera_outer_container -> {
                handleOuterToCameraBtnClicked()
            }
            R.id.capture_outer_container -> {
                if (checkAndResetStatus()) {
                    // Captures the outer bitmap from the preview view. The screenshot event is
                    // tracked only when a VideoPreviewView resolves, even if the bitmap turns out
                    // to be null.
                    VideoPreviewView.resolve(activity)?.let {
                        handlePicCapture(it.captureOuterBitmap())
                        CameraEventTracker.trackAlbumListScreenshot(currentConfig.shopMaterial)
                    }
                }
            }
            R.id.share_inner_container -> {
                val videoPreviewView : VideoPreviewView? = VideoPreviewView.resolve(activity)
                val item = videoPreviewView?.confirmInfo
                if (item != null) {
                    // Shares the current pager item through a file Uri, passing whether its type
                    // equals 1. On success it returns early, so the debug log below runs only when
                    // no Uri could be made.
                    val uri = FileUtils.getFileUri(context, item.path)
                    if (uri != null) {
                        ShareHelper.shareMedia(requireContext(), uri, item.type == 1)
                        CameraEventTracker.trackViewPicShare()
                        return
                    }
                    if (AppSwitches.isDebugBuild) {
                        Debug.h("分享失败 -> 转换图片的Uri为空, item.path:" + item.path + ", context:" + context)
                    }
                } else if (AppSwitches.isDebugBuild) {
                    Debug.h("没有获取到当前ViewPager的Item，分享失败")
                }
            }
            R.id.delete_inner_container -> {
                // Delete is ignored while the empty tips are showing. The delete event is tracked
                // when the dialog opens, not when the user confirms it. Only the confirm listener
                // removes the current item and dismisses the dialog.
                if (emptyTipsLayout?.visibility == View.VISIBLE) return
                ChicDialogHost.resolve(activity)?.showConfirmDialog(DialogInterface.OnClickListener { dialog, _ ->
                    VideoPreviewView.resolve(activity)?.deleteCurrentItem()
                    dialog.dismiss()
                }, true)
                CameraEventTracker.trackViewPicDelete()
            }
            R.id.capture_inner_container -> {
                // Unlike the outer capture, the inner capture skips the album permission check.
                VideoPreviewView.resolve(activity)?.let {
                    handlePicCapture(it.captureInnerBitmap())
                    CameraEventTracker.trackViewPicScreenshot()
                }
            }
            R.id.cancel_multiple_container -> {
                if (emptyTipsLayout?.visibility == View.VISIBLE) return
                resetMenuState()
            }
            R.id.delete_multiple_container -> {
                if (emptyTipsLayout?.visibility == View.VISIBLE) return
                // The preview view is resolved once and captured by the dialog listener. With
                // nothing selected, the tap just leaves multi-select mode through resetMenuState.
                val previewView = VideoPreviewView.resolve(activity) ?: return
                if (!previewView.hasSelectedItems()) {
                    resetMenuState()
                    return
                }
                ChicDialogHost.resolve(activity)?.showConfirmDialog(DialogInterface.OnClickListener { dialog, _ ->
                    CameraEventTracker.trackAlbumListDelete(
                        currentConfig.shopMaterial?.materialId,
                        previewView.getSelectedCount(),
                    )
                    previewView.deleteSelectedItems()
                    dialog.dismiss()
                }, true)
            }
            R.id.download_multiple_container -> {
                if (emptyTipsLayout?.visibility == View.VISIBLE) return
                val previewView = VideoPreviewView.resolve(activity) ?: return
                if (!previewView.hasSelectedItems()) {
                    resetMenuState()
                    return
                }
                CameraEventTracker.trackAlbumListSaveToAlbum(
                    currentConfig.shopMaterial?.materialId,
                    previewView.getSelectedCount(),
                )
                // Uses a fresh resolve rather than the previewView already held, and then
                // downloads the current selection.
                VideoPreviewView.resolve(activity)?.downloadSelectedItems()
            }
        }
    }

    /**
     * 保存截屏图片，并在保存后关闭截屏展示
     */
    private fun handlePicCapture(bitmap: Bitmap?) {
        // A null bitmap only logs in debug builds. No dialog is shown and nothing is saved.
        if (bitmap == null) {
            if (AppSwitches.isDebugBuild) {
                Debug.h("没有获取到截屏的bitmap")
            }
            return
        }
        // The screenshot dialog appears right away on the calling thread. The save then runs on
        // the IO scope, and once it finishes the Main dispatcher waits 500 ms before dismissing
        // the dialog, so the dialog stays up for at least the save time plus half a second. The
        // saved path is only logged.
        ChicDialogHost.resolve(activity)?.showScreenShotDialog(bitmap)
        CoroutineScopes.getIoScope().launch {
            val path = CaptureSaveManager.saveBitmap(
                bitmap,
                ChicNameHelper.createImageName(),
                StoragePaths.getCameraSaveDir(),
                false,
            )
            if (AppSwitches.isDebugBuild) {
                Debug.d("BaseConfirmMenuFragment", "保存截屏图片，路径为:$path")
            }
            withContext(Dispatchers.Main) {
                delay(500)
                ChicDialogHost.resolve(activity)?.dismissScreenShotDialog()
            }
        }
    }

    /**
     * 数据变化时切换空状态提示与菜单
     */
    fun onDataChange(showEmptyMenu: Boolean, sourceMode: Int = 1) {
        // For the empty state, sourceMode 3 closes the multi-select menu. Any other mode hides the
        // inner menu without calling animateOut first. Either way the view returns to the outer
        // menu.
        if (showEmptyMenu) {
            if (sourceMode == 3) {
                switchMultipleMenu(false)
            } else {
                showInnerMenu(innerShow = false, needAnimation = false)
            }
            val tipsView = emptyArrow
            if (tipsView != null) {
                if (GuidePrefs.needAlbumNoPictureArrowGuide) {
                    tipsView.visibility = View.VISIBLE
                    // The pulse direction follows the config: in the default source mode the arrow
                    // moves 30 px along x (dx 30, dy 0); otherwise it moves 30 px up (dx 0, dy
                    // -30). The pulse repeats without end on a 1000 duration until it is cleared.
                    val aniDirection = currentConfig.isDefaultSourceMode()
                    val dx = if (aniDirection) 30f else 0f
                    val dy = if (aniDirection) 0f else -30f
                    ViewAnimator.translatePulse(tipsView, dx, dy, ValueAnimator.INFINITE, 1000)
                } else {
                    tipsView.visibility = View.GONE
                }
            }
            emptyTipsLayout?.visibility = View.VISIBLE
            // INVISIBLE, not GONE, so the capture button keeps its place in the layout while it is
            // hidden.
            captureOuterContainer?.visibility = View.INVISIBLE
        } else {
            emptyTipsLayout?.visibility = View.GONE
            captureOuterContainer?.visibility = View.VISIBLE
            // When data returns, the arrow is hidden, its animation is cleared and its translation
            // is zeroed. This makes the next pulse start from the resting position.
            val tipsView = emptyArrow
            if (tipsView != null) {
                tipsView.visibility = View.GONE
                tipsView.clearAnimation()
                tipsView.translationX = 0f
                tipsView.translationY = 0f
            }
        }
    }

    /**
     * 单条时判断需要哪个菜单状态，并切换内部菜单（即里面分享、删除、截屏按钮）
     */
    fun showInnerMenu(
        innerShow: Boolean,
        needAnimation: Boolean = true,
    ) {
        // When needAnimation is true, the host's animateOut runs on both containers first; the
        // inner menu then switches as usual.
        if (needAnimation) {
            ViewAnimatorCallback.RESOLVER.resolve(activity)?.animateOut(outerMenuContainer, innerMenuContainer)
        }
        switchOutMenuToOther(innerShow, innerMenuContainer)
    }

    /**
     * 多选时判断需要哪个菜单状态，并切换内部菜单（即里面取消、删除、下载按钮）
     */
    fun switchMultipleMenu(show: Boolean) {
        switchOutMenuToOther(show, multipleMenuContainer)
    }

    /**
     * Showing shrinks the three outer buttons to scale 0.5 and alpha 0 over 250 ms. Only after
     * that does it hide the outer container, make the given menu visible and slide it to (0, 0) at
     * alpha 1 over 200 ms. Hiding slides the menu back to menuTranslation at alpha 0 over 250 ms,
     * hides it, then restores the outer buttons to scale 1 and alpha 1 over 200 ms.
     */
    fun switchOutMenuToOther(show: Boolean, innerMenu: View?) {
        if (show) {
            val outMenu = outerMenuContainer
            // With no outer container nothing animates, so the inner menu stays hidden.
            if (outMenu == null) return
            // 从主菜单切换到子菜单
            ViewAnimator.animateScaleAndAlpha(
                views = arrayOf(
                    getImportOuterContainer(),
                    toCameraOuterContainer,
                    captureOuterContainer,
                ),
                scale = 0.5f,
                alpha = 0f,
                duration = 250,
                callback = { _ ->
                    outMenu.visibility = View.GONE
                    innerMenu?.apply {
                        visibility = View.VISIBLE
                        ViewAnimator.animateTranslateAndAlpha(
                            views = arrayOf(this),
                            x = 0f,
                            y = 0f,
                            alpha = 1f,
                            duration = 200,
                        )
                    }
                },
            )
        } else {
            // 从内部菜单返回到外部菜单
            innerMenu?.apply {
                // If innerMenu is null, this branch does nothing at all and the outer menu is not
                // restored.
                ViewAnimator.animateTranslateAndAlpha(
                    views = arrayOf(this),
                    x = menuTranslation.first,
                    y = menuTranslation.second,
                    alpha = 0f,
                    duration = 250,
                ) { _ ->
                    innerMenu.visibility = View.GONE
                    // The outer container is made visible before its buttons grow back, so the
                    // scale-up is seen from 0.5 to 1.
                    outerMenuContainer?.apply {
                        visibility = View.VISIBLE
                        ViewAnimator.animateScaleAndAlpha(
                            arrayOf(
                                getImportOuterContainer(),
                                toCameraOuterContainer,
                                captureOuterContainer,
                            ),
                            1f,
                            1f,
                            200,
                        )
                    }
                }
            }
        }
    }

    /**
     * 返回一级菜单
     */
    fun cancelMenuAnimation() {
        // Undoes the host animation started by animateOut in showInnerMenu. It changes no
        // visibility here, which is left to the host callback.
        ViewAnimatorCallback.RESOLVER.resolve(activity)?.animateIn(outerMenuContainer, innerMenuContainer)
    }

    /**
     * Leaves multi-select mode and turns off looping on the current preview; no selected items are
     * cleared here.
     */
    private fun resetMenuState() {
        switchMultipleMenu(false)
        VideoPreviewView.resolve(activity)?.apply {
            setLooping(false)
        }
    }

    /**
     * 需要时展示相册导入引导
     */
    protected fun showAlbumImportGuideIfNeeded() {
        // The guide needs the pref flag set, no online effect, and a loaded drawable on the import
        // icon. It is posted so it runs after the icon is laid out. On every path where no guide
        // is shown, bucketCountLiveData.setValue(1) is called instead.
        val needGuide =
            GuidePrefs.needAlbumImportGuide && !currentConfig.isOnlineEffect()
        if (needGuide && ivAlbumImport?.drawable != null) {
            ivAlbumImport?.post {
                onAlbumImportTapped()
            }
        } else {
            viewModel.bucketCountLiveData.setValue(1)
        }
    }

    /**
     * With no context this returns without setting the bucket count. showAlbumImportGuide returns
     * true whenever the import icon is bound, so in practice the flag is cleared and setValue(1)
     * is skipped. Only a null icon leads to setValue(1).
     */
    private fun onAlbumImportTapped() {
        val hostActivity = context ?: return
        if (showAlbumImportGuide(hostActivity)) {
            GuidePrefs.needAlbumImportGuide = false
            return
        }
        viewModel.bucketCountLiveData.setValue(1)
    }

    /**
     * The result tells only whether showGuideLayer was called. Whether the layer actually appeared
     * does not change it.
     */
    private fun showAlbumImportGuide(context: Context): Boolean {
        val albumImportIcon = ivAlbumImport ?: return false
        GuideLayerUtils.showGuideLayer(
            context,
            currentConfig.resolvedGuideLayout,
            albumImportIcon,
            orientation = currentConfig.sourceMode,
            callback = AlbumImportGuide(),
        )
        return true
    }

    /**
     * Tracks the album-page shot for the active material; it is called when the user returns to
     * the camera.
     */
    private fun recordMaterialUsage() {
        CameraEventTracker.trackAlbumPageShot(currentConfig.shopMaterial)
    }

    /**
     * The protected getters hand bound views to subclasses. Each one is null before bindViews runs
     * or when the inflated layout lacks that id.
     */
    protected fun getImportOuterContainer(): View? {
        return importOuterContainer
    }

    protected fun getAlbumImportIcon(): ImageView? {
        return ivAlbumImport
    }

    protected fun getCancelMultipleIcon(): ImageView? {
        return ivCancelMultiple
    }

    protected fun getDeleteInnerIcon(): ImageView? {
        return ivDeleteInner
    }

    protected fun getDeleteMultipleIcon(): ImageView? {
        return ivDeleteMultiple
    }

    protected fun getDownloadMultipleIcon(): ImageView? {
        return ivDownloadMultiple
    }

    protected fun getCaptureIcon(): ImageView? {
        return ivCapture
    }

    protected fun getCaptureInnerIcon(): ImageView? {
        return ivCaptureInner
    }

    protected fun getShareInnerIcon(): ImageView? {
        return ivShareInner
    }

    protected fun getEmptyArrow(): View? {
        return emptyArrow
    }

    protected fun getToCameraIcon(): ImageView? {
        return ivToCamera
    }

    /**
     * Returns true only when the host's PermissionCallback says the album permission is granted.
     * Otherwise it calls requestAlbumPermission(null) and returns false, so the import or capture
     * action is skipped on that tap. With no PermissionCallback in the activity it also returns
     * false.
     */
    private fun checkAndResetStatus(): Boolean {
        PermissionCallback.resolve(activity)?.let {
            if (it.isAlbumPermissionGranted()) {
                return true
            } else {
                PermissionCallback.resolve(activity)?.requestAlbumPermission(null)
            }
        }
        return false
    }

    /**
     * Tracking runs before the exit starts. If the empty-state arrow is visible at that moment,
     * tapping back to camera counts as having seen it, and the arrow guide is turned off for the
     * future.
     */
    private fun handleOuterToCameraBtnClicked() {
        recordMaterialUsage()
        finishWithTransition()
        emptyArrow?.apply {
            if (visibility == View.VISIBLE) {
                GuidePrefs.needAlbumNoPictureArrowGuide = false
            }
        }
    }

    /**
     * Supplies GuideLayerUtils with the ids inside the guide layout: the cover image placed over
     * the import icon, the guide line and message views, and the views that close the guide when
     * tapped.
     */
    class AlbumImportGuide internal constructor(): GuideLayerUtils.GuideImageViewBindCallback {
        override fun getOtherViewIds(): Array<Int> {
            return arrayOf(
                R.id.iv_album_import_guide_line,
                R.id.tv_album_import_guide_message,
            )
        }

        override fun getCoverImageViewId(): Int {
            return R.id.iv_album_import_guide
        }

        /**
         * A tap on either the guide image or its container dismisses the guide layer.
         */
        override fun getViewsOnClickToDismiss(): IntArray {
            return intArrayOf(
                R.id.iv_album_import_guide,
                R.id.cl_album_import_guide_container,
            )
        }
    }

}
