/*
 * Hosts the album picker. `startForResult` and `start` put the launch arguments in the static
 * `OptionalArgs.instance`, and `onCreate` copies them into the ViewModel and then clears that
 * slot. Changes to `pageStateLiveData` swap the thumbnail and detail fragments. Select and
 * deselect callbacks from the fragments come back here: the activity checks the media, updates the
 * ViewModel first and then passes the change to the thumb, detail and selected-list fragments.
 * `onSelectionChanged` hands the chosen medias to `AlbumImportHelper` and finishes. The video
 * editor and the helpers are shared with the fragments through `getComponent`, `getVideoEditor`
 * and `getVideoPlayManager`.
 */
package com.renvozo.chic.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.album.callback.AlbumActivityHelper
import com.renvozo.chic.album.callback.AlbumSelectionListener
import com.renvozo.chic.album.fragment.AlbumBucketFragment
import com.renvozo.chic.album.fragment.AlbumDetailFragment
import com.renvozo.chic.album.fragment.AlbumThumbFragment
import com.renvozo.chic.album.fragment.AlbumTopFragment
import com.renvozo.chic.album.fragment.SelectMediaFragment
import com.renvozo.chic.album.tools.AlbumReporter
import com.renvozo.chic.album.tools.fixVideoSize
import com.renvozo.chic.album.viewmodel.AlbumViewModel
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.data.bean.album.OptionalArgs
import com.renvozo.chic.empty.ActivityFinisher
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.host.ComponentProvider
import com.renvozo.chic.launcher.ResultLauncher
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.utils.AlbumImportHelper
import com.renvozo.chic.utils.BitmapUtils
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.utils.animator.callback.PreviewCallback
import com.renvozo.chic.utils.animator.callback.ViewAnimatorCallback
import com.renvozo.chic.utils.animator.helper.OverlayHelper
import com.renvozo.chic.utils.animator.helper.PreviewAnimatorHelper
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.chic.widget.toast.CustomToast
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.media.tools.editor.MTMVVideoEditor
import com.renvozo.media.tools.editor.VideoEditorFactory
import java.io.File

/**
 * Acts as the selection listener, component provider and activity helper for its fragments. Its
 * overrides are open to subclasses, so `isMultipleMode`, `onMediaChecked` and the others can be
 * changed there.
 */
open class AlbumMainActivity : BaseActivity(),
    AlbumSelectionListener, ComponentProvider, AlbumActivityHelper {

    /**
     * Names the screen a select or deselect came from. `onMediaChecked` and `onMultipleSelect`
     * treat `FROM_SELECT_ALBUM_FRAGMENT` differently from the other two values.
     */
    enum class MultipleSelectableFrom {
        FROM_ALBUM_THUMB_FRAGMENT, //相册缩略图界面勾选点击
        FROM_ALBUM_DETAIL_FRAGMENT, //相册大图界面勾选点击
        FROM_SELECT_ALBUM_FRAGMENT//已选区列表界面取消点击
    }

    companion object {
        /**
         * Arguments travel through the static `OptionalArgs.instance`, not the Intent. If another
         * launch writes it before `onCreate` reads it, the later arguments win. `isPortrait` picks
         * the concrete activity class, and `ResultLauncher` passes the finish result to
         * `callback`.
         */
        fun startForResult(
            activity: FragmentActivity,
            optionalArgs: OptionalArgs,
            bundle: Bundle?,
            callback: (resultCode: Int?, data: Intent?) -> Unit
        ) {
            OptionalArgs.instance = optionalArgs

            val isPortrait = optionalArgs.isPortrait
            val clazz =
                if (isPortrait) AlbumPortraitActivity::class.java else AlbumLandscapeActivity::class.java
            val intent = Intent(activity, clazz)

            ResultLauncher.startForResult(activity, intent, bundle, callback)
        }

        /**
         * Always launches `AlbumMainActivity` itself, whatever `isPortrait` says, and gives no
         * result callback.
         */
        fun start(context: Context, optionalArgs: OptionalArgs) {
            OptionalArgs.instance = optionalArgs

            val intent = Intent(context, AlbumMainActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Scoped to the activity by `viewModels()`, so its state survives configuration changes. That
     * is why `applyStatusBarPadding` adds to `mediaItemSize` only on first creation.
     */
    private val viewModel: AlbumViewModel by viewModels()

    /**
     * Registered in `onCreate` and unregistered in `onDestroy`.
     */
    private val pageTracker = ActivityFinisher(this)

    /**
     * Created eagerly with the application context and used for size fixing and duration reads. It
     * is also handed to fragments through `getVideoEditor`, and it is closed and released in
     * `onDestroy`.
     */
    private val mVideoEditor = VideoEditorFactory.obtainVideoEditor(BaseApplication.getApplication())

    private var thumbFragment: AlbumThumbFragment? = null
    private var bucketFragment: AlbumBucketFragment? = null
    private var selectMediaFragment: SelectMediaFragment? = null
    private var detailFragment: AlbumDetailFragment? = null
    private var topFragment: AlbumTopFragment? = null

    /**
     * Built on first use, normally when a fragment asks `getComponent` for the matching interface.
     */
    private val mShareAnimatorHelper by lazy { PreviewAnimatorHelper(this) }
    private val mCommonUIHelper by lazy { CommonUIHelper(this) }
    private val mVideoPlayManager by lazy { VideoPlayManager() }
    private val mOverlayHelper by lazy { OverlayHelper(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageTracker.register()

        // The arguments are used once: they are copied and `instance` is set to null. A recreated
        // activity therefore finds null and keeps the `optionalArgs` the ViewModel already holds.
        // A non-empty preselected list fills the selection and turns import on.
        OptionalArgs.instance?.let {
            viewModel.optionalArgs = it
            if (it.selectedMediaList.isNotEmpty()) {
                viewModel.addMediasFromList(it.selectedMediaList.toMutableList())
                viewModel.importEnabledLiveData.value = true
            } else {
                viewModel.importEnabledLiveData.value = false
            }
        }
        OptionalArgs.instance = null

        // Also reapplied in `onWindowFocusChanged` each time focus comes back.
        NavigationBarUtils.setImmersiveMode(this, true, false)
        setContentView(R.layout.activity_album_main)
        // Has to run after `setContentView`, because it looks up the fragment containers by id.
        applyStatusBarPadding()
        initFragments()

        // 2：大图界面，1：缩略图界面，0：缩略图界面（不使用共享动画）
        viewModel.pageStateLiveData.observe(this) { state ->
            when (state) {
                2 -> showDetailFragment()
                1 -> showThumbFragment()
                0 -> showThumbFragment(false)
            }
        }
    }

    /**
     * Fragments are looked up by tag first so that after recreation the restored instances are
     * reused instead of being added a second time. Thumb and detail fragments are not created
     * here; the pageStateLiveData observer adds them on demand.
     */
    private fun initFragments() {
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        // 通过tag查找到fragment
        bucketFragment = manager.findFragmentByTag("AlbumBucketFragment") as? AlbumBucketFragment
        selectMediaFragment = manager.findFragmentByTag("SelectMediaFragment") as? SelectMediaFragment
        topFragment = manager.findFragmentByTag("AlbumTopFragment") as? AlbumTopFragment

        // Each fragment is added only when the tag lookup found nothing, so restored instances are
        // not added twice.
        if (selectMediaFragment == null) {
            selectMediaFragment = SelectMediaFragment.newFragment()
            transaction.add(R.id.fl_selected_fragment_container, selectMediaFragment!!, "SelectMediaFragment")
        }

        if (topFragment == null) {
            topFragment = AlbumTopFragment.create()
            transaction.add(R.id.fl_top_fragment_container, topFragment!!, "AlbumTopFragment")
        }

        if (bucketFragment == null) {
            bucketFragment = AlbumBucketFragment.newInstance()
            transaction.add(R.id.fl_bucket_fragment_container, bucketFragment!!, "AlbumBucketFragment")
        }

        // How the bucket fragment is placed depends on loading being true at creation time.
        if (viewModel.loading.value == true) {
            transaction.show(bucketFragment!!)
        } else {
            transaction.hide(bucketFragment!!)
        }
        // A plain `commit` is used here because `onCreate` runs before any instance state is
        // saved.
        transaction.commit()
    }

    /**
     * 对状态栏高度进行兼容处理
     */
    private fun applyStatusBarPadding() {
        // Only full-display screens get the extra 24dp of top space.
        if (!DisplayUtils.isFullDisplayScreen()) {
            return
        }
        val barHeight = DimenUtils.dpToPx(24F)
        // `lastNonConfigurationInstance` is non-null only on a configuration-change recreation.
        // The ViewModel is kept across that, so adding again would grow `mediaItemSize` on every
        // rotation. For example, at density 3, 72px are added once: 300 becomes 372 and stays 372.
        if (lastNonConfigurationInstance == null) {
            viewModel.mediaItemSize += barHeight
        }

        // The views come from `setContentView` on each creation, so height and padding are
        // adjusted every time. This happens before the first layout pass, so the new height takes
        // effect.
        findViewById<FrameLayout>(R.id.fl_top_fragment_container).layoutParams.let {
            it.height += barHeight
        }

        findViewById<FrameLayout>(R.id.fl_bucket_fragment_container).let {
            // Left, right and bottom padding are set to 0, and only the top keeps the existing
            // value plus the bar height.
            it.setPadding(0, it.paddingTop + barHeight, 0, 0)
        }

        findViewById<FrameLayout>(R.id.fl_thumb_fragment_container).let {
            it.setPadding(0, it.paddingTop + barHeight, 0, 0)
        }

        findViewById<FrameLayout>(R.id.fl_detail_fragment_container).let {
            it.setPadding(0, it.paddingTop + barHeight, 0, 0)
        }
    }

    /**
     * Uses the cached field first, then a restored fragment found by tag, and only then a new
     * instance.
     */
    private fun showDetailFragment() {
        val transaction = supportFragmentManager.beginTransaction()

        transaction.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out)

        val detailFragment = detailFragment
                ?: supportFragmentManager.findFragmentByTag("AlbumDetailFragment") as? AlbumDetailFragment
                ?: AlbumDetailFragment.newInstance()

        this@AlbumMainActivity.detailFragment = detailFragment
        if (!detailFragment.isAdded) {
            transaction.add(R.id.fl_detail_fragment_container, detailFragment, "AlbumDetailFragment")
        } else {
            // Lifts the `STARTED` cap that was set when this fragment was hidden, so it resumes
            // again.
            transaction.setMaxLifecycle(detailFragment, Lifecycle.State.RESUMED)
            transaction.show(detailFragment)
        }

        // The detail page opens on the thumbnail's target item. The hidden thumbnail is capped at
        // `STARTED` so it pauses while it cannot be seen.
        thumbFragment?.let { thumb ->
            detailFragment.currentPosition = thumb.getTargetPosition()
            transaction.setMaxLifecycle(thumb, Lifecycle.State.STARTED)
            transaction.hide(thumb)
        }
        // Allows state loss so a switch that arrives after state is saved does not throw. Such a
        // switch may not survive recreation.
        transaction.commitAllowingStateLoss()
    }

    private fun showImportError() {
        CustomToast.showCenter(ResourceUtils.getString(R.string.album_import_error))
    }

    /**
     * @param isShareEnabled   是否使用共享动画
     */
    private fun showThumbFragment(isShareEnabled: Boolean = true) {
        // Does nothing if the thumbnail page is already showing, so a repeat of state 0 or 1 does
        // not rebuild the transaction. When `thumbFragment` is null the check fails and the code
        // goes on.
        if (thumbFragment?.isHidden == false) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()

        transaction.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out)

        val thumbFragment = thumbFragment
                ?: supportFragmentManager.findFragmentByTag(" AlbumThumbFragment") as? AlbumThumbFragment
                ?: AlbumThumbFragment.create()

        thumbFragment.setShareEnabled(isShareEnabled)

        this@AlbumMainActivity.thumbFragment = thumbFragment
        if (!thumbFragment.isAdded) {
            transaction.add(R.id.fl_thumb_fragment_container, thumbFragment, " AlbumThumbFragment")
        } else {
            transaction.setMaxLifecycle(thumbFragment, Lifecycle.State.RESUMED)
            transaction.show(thumbFragment)
        }

        // With the shared animation, `handleBack()` runs first. The grid then moves to the item
        // last viewed in the detail page, so going back lands on that item.
        detailFragment?.let { detail ->
            if (isShareEnabled) detail.handleBack()
            thumbFragment.setPosition(detail.currentIndex)

            transaction.setMaxLifecycle(detail, Lifecycle.State.STARTED)
            transaction.hide(detail)
        }

        transaction.commitAllowingStateLoss()
    }

    override fun onItemClick(item: AlbumMedia, position: Int) {
    }

    override fun onItemLongClick(item: AlbumMedia?, position: Int) {
        // A null item is ignored.
        item ?: return
        viewModel.updateSelectedPosition(item, position)
    }

    override fun onItemSelected(
        item: AlbumMedia,
        position: Int,
        itemViewHolder: RecyclerView.ViewHolder,
        multipleSelectableFrom: MultipleSelectableFrom
    ) {
        // Missing dimensions are decoded from the file. If either one is still 0, an error toast
        // is shown and the detail page does not open.
        if (item.width == 0 || item.height == 0) {
            BitmapUtils.decodeImageSize(item.imagePath).run {
                item.width = first
                item.height = second
                if (first == 0 || second == 0) {
                    showImportError()
                    return
                }
            }
        }
        // The extension fixes the video size from the editor. If `needVideoSizeFixed()` still
        // returns true, the item is rejected.
        mVideoEditor.fixVideoSize(item)
        if (item.needVideoSizeFixed()) {
            showImportError()
            return
        }
        thumbFragment?.let {
            it.setShareEnabled(true)
            it.setPosition(position)
            // If the shared-element click fails, the code only logs. The page still switches to
            // the detail view.
            if (!it.onMediaItemClick(position, itemViewHolder, item)) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.c("ShareAnimatorCallback实例未成功初始化")
                }
            }
        }
        // `setValue` runs the page observer at once, on the main thread, which calls
        // `showDetailFragment`.
        viewModel.pageStateLiveData.setValue(2)
    }

    open fun onMediaChecked(media: AlbumMedia, position: Int, from: MultipleSelectableFrom) {
        // The limit is checked first. When the limit is reached, the tip toast is shown even for
        // media that could not be imported. `isMediaImportable` shows its own toast, and media
        // without a `imageUri` is skipped with no message.
        when {
            viewModel.isMaxSelectedReached -> CustomToast.showCenter(viewModel.selectionTipText)
            !isMediaImportable(media) -> return
            else -> media.imageUri?.let { imageUri ->
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("AlbumMainActivity", "切换到选中态")
                }

                if (from == MultipleSelectableFrom.FROM_SELECT_ALBUM_FRAGMENT) {
                    // 从已选区列表勾选时，不进行该过程
                    return
                }

                // The ViewModel is updated before the fragments, so `selectedCount` already
                // includes this item. For example, after a third pick the selected list is told to
                // insert at index 2.
                viewModel.addSelectedMedia(media, imageUri, position)

                thumbFragment?.onImageUpdated(media, imageUri, position)

                // 如果正在展示大图浏览界面，则也将当前选中的Image对应Index传递给大图浏览界面
                detailFragment?.onMediaSelected(media, imageUri, position)

                // 当从缩略图界面勾选时，需要将选中的图片更新到【已选区】(插入在最后一个元素)
                selectMediaFragment?.onSelectionAdded(media, imageUri, viewModel.selectedCount - 1)
            }
        }
    }

    /**
     * Checks in order that the file can be read, that the video size is usable, and that the
     * duration is within the limit. Each failure shows a toast and returns false.
     */
    private fun isMediaImportable(media: AlbumMedia): Boolean {
        val imagePath = media.imagePath
        val file = File(imagePath ?: "")

        if (!file.exists() || !file.canRead()) {
            showImportError()
            return false
        }

        mVideoEditor.fixVideoSize(media)
        if (media.needVideoSizeFixed()) {
            showImportError()
            return false
        }

        // An `importVideoMaxDuration` of 0 turns the duration check off.
        if (media.isVideo() && viewModel.importVideoMaxDuration != 0) {
            // 检测视频时长
            if (media.duration <= 0) {
                // Runs only when the media store gave no duration. The value is kept on `media`,
                // so later checks skip the editor. For example, a reading of 12 is stored as
                // 12000.
                mVideoEditor.open(media.imagePath)
                media.duration = mVideoEditor.getVideoDuration().toLong() * 1000

                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d(" AlbumThumbFragment", "媒体库未读取到视频duration，通过videoEditor读取，duration:" + media.duration)
                }
                mVideoEditor.close()
            }

            if (viewModel.isDurationExceeded(media.duration)) {
                // Converted by dividing by 1000 for the tip. For example, 60000 is shown as 60.
                val maxDuration = viewModel.importVideoMaxDuration / 1000
                val tip = ResourceUtils.getResources().getString(R.string.album_import_filter_video, maxDuration)
                CustomToast.showCenter(tip)
                return false
            }
        }

        return true
    }

    override fun onMultipleSelect(
        removeItem: AlbumMedia,
        removeItemPosition: Int,
        multipleSelectableFrom: MultipleSelectableFrom
    ) {
        // Media with no `imageUri` cannot be deselected and is ignored.
        val imageUri = removeItem.imageUri ?: return

        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("AlbumMainActivity", "切换到非选中态")
        }
        val selectedIndexFrom: Int?

        var index = removeItemPosition
        // From the selected strip, `removeItemPosition` is an index in that strip. It becomes
        // `selectedIndexFrom`, and the grid position is found by URI. For example, removing the
        // second chip of an item at grid position 17 gives `selectedIndexFrom` 1 and `index` 17.
        // Elsewhere `selectedIndexFrom` stays null.
        if (multipleSelectableFrom == MultipleSelectableFrom.FROM_SELECT_ALBUM_FRAGMENT) {
            // 从选中区域进行勾选时
            selectedIndexFrom = index
            index = viewModel.getPositionByUri(imageUri)
        } else {
            selectedIndexFrom = null
        }
        val selectedPosition = viewModel.removeSelectedMedia(
            removeItem,
            imageUri,
            index,
            selectedIndexFrom
        )

        thumbFragment?.onImageSaved(removeItem, imageUri, index)

        // 如果正在展示大图浏览界面
        detailFragment?.onMediaUnselected(removeItem, imageUri, index)

        // The selected list is updated with the position the ViewModel returns, not with `index`.
        selectMediaFragment?.onSelectionRemoved(removeItem, imageUri, selectedPosition)
    }

    override fun onPreviewMedia(
        media: AlbumMedia,
        position: Int,
        multipleSelectableFrom: MultipleSelectableFrom
    ) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("AlbumMainActivity", "onCheckIconClick,pos:$position,item:$media")
        }
        // Toggles the item: selected media is deselected, and anything else goes through the
        // select checks.
        if (viewModel.isSelected(media)) {
            onMultipleSelect(media, position, multipleSelectableFrom)
        } else {
            onMediaChecked(media, position, multipleSelectableFrom)
        }
    }

    /**
     * This one-argument overload only logs.
     */
    override fun onMediaChecked(media: AlbumMedia) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(" AlbumThumbFragment", "onDisableClick,item:$media,uri:${media.imageUri}")
        }
    }

    /**
     * Shows the top album views and animates the selected list out. `releasePlayer` does the
     * reverse.
     */
    override fun pausePlayer() {
        topFragment?.showAlbumViews()
        selectMediaFragment?.animateOutRoot()
    }

    override fun releasePlayer() {
        topFragment?.hideAlbumViews()
        selectMediaFragment?.animateInRoot()
    }

    override fun isSelected(media: AlbumMedia) = viewModel.isSelected(media)

    /**
     * True for any media that has a URI, whatever the selection set holds. `isSelected` is the
     * call that asks the ViewModel.
     */
    override fun isMediaSelected(media: AlbumMedia) = media.imageUri != null

    /**
     * `isMultipleMode` is false here, so this reduces to having a URI unless a subclass overrides
     * it.
     */
    override fun isSelectable(media: AlbumMedia) = !isMultipleMode() && media.imageUri != null

    override fun isMultipleMode() = false

    override fun onMediaRemoved(mediaItem: AlbumMedia, position: Int) {
        // 无需实现
    }

    /**
     * Finishes only when at least one media is selected. The list is handed over through
     * `AlbumImportHelper`, and the caller gets `RESULT_FIRST_USER` with an empty Intent.
     */
    override fun onSelectionChanged() {
        if (!viewModel.hasSelectedMedias) {
            return
        }
        CustomToast.cancelCurrent()
        AlbumImportHelper.setPendingMedia(viewModel.selectedMedias)
        setResult(Activity.RESULT_FIRST_USER, Intent())
        finish()
    }

    override fun getVideoEditor(): MTMVVideoEditor {
        return mVideoEditor
    }

    override fun getVideoPlayManager(): VideoPlayManager {
        return mVideoPlayManager
    }

    override fun onBackPressed() {
        // `super.onBackPressed` runs only when `topFragment` is null or `dismissOrBack()` returns
        // null.
        topFragment?.dismissOrBack() ?: super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        pageTracker.unregister()

        // The editor is closed and released here. A fragment that keeps the reference from
        // `getVideoEditor` after this holds a released editor.
        mVideoEditor.close()
        mVideoEditor.release()
    }

    /**
     * Matches the exact `Class` object, so only these four interfaces resolve and every other
     * class gets null. Asking for a lazy helper creates it on first lookup.
     */
    override fun getComponent(clazz: Class<*>): Any? =
        when (clazz) {
            AlbumActivityHelper::class.java -> this
            PreviewCallback::class.java -> mShareAnimatorHelper
            ViewAnimatorCallback::class.java -> mOverlayHelper
            ChicDialogHost::class.java -> mCommonUIHelper
            else -> null
        }

    override fun onResume() {
        super.onResume()
        // Reports with the `materialId` on every resume, and `onStop` reports on every stop.
        AlbumReporter.logFilterDeselected(viewModel.optionalArgs.materialId)
    }

    override fun onStop() {
        super.onStop()
        AlbumReporter.logFilterSelected(viewModel.optionalArgs.materialId)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            NavigationBarUtils.setImmersiveMode(this, true, false)
        }
    }
}
