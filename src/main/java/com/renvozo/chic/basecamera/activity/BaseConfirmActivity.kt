/*
 * Hosts the capture confirm screen, swapping top, confirm and bucket fragments as
 * selectedIndexLiveData in BaseConfirmViewModel changes. onCreate seeds that LiveData with 0, and
 * its observer calls advanceStep. advanceStep chooses an all-items or single confirm fragment and
 * calls setupContent, which refreshes the config, background and fragment. The value 2 adds the
 * bucket fragment once. Lazily built helpers reach fragments through getComponent.
 * CaptureSaveManager holds the initial config from onCreate until onDestroy.
 */
package com.renvozo.chic.basecamera.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmBucketFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmFragment
import com.renvozo.chic.basecamera.fragment.confirm.BaseConfirmTopFragment
import com.renvozo.chic.basecamera.guide.VideoPreviewView
import com.renvozo.chic.basecamera.helper.CameraEventTracker
import com.renvozo.chic.basecamera.helper.CaptureSaveManager
import com.renvozo.chic.basecamera.helper.resolveMaterialId
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.callbackimpl.PermissionHelper
import com.renvozo.chic.empty.ActivityFinisher
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.glide.transformation.BottomCropTransformation
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.host.ChicMarker
import com.renvozo.chic.host.ComponentProvider
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.helper.SubscribeDialogHelper
import com.renvozo.chic.utils.convertFloatToPx
import com.renvozo.chic.utils.DisplayUtils
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.utils.animator.callback.PreviewCallback
import com.renvozo.chic.utils.animator.callback.ViewAnimatorCallback
import com.renvozo.chic.utils.animator.helper.OverlayHelper
import com.renvozo.chic.utils.animator.helper.PreviewAnimatorHelper
import com.renvozo.library.util.Debug.Debug

open class BaseConfirmActivity : BaseActivity(), ComponentProvider {

    companion object {

        /**
         * Does nothing unless isActivityAlive accepts the caller; otherwise it launches this class
         * and applies the slide-in transition.
         */
        fun startConfirmActivity(activity: Activity?) {
            if (BaseActivity.isActivityAlive(activity)) {
                val intent = Intent(activity, BaseConfirmActivity::class.java)
                activity?.startActivity(intent)
                activity?.overridePendingTransition(R.anim.common_slide_left_in, R.anim.common_slide_right_out)
            }
        }
    }

    private var confirmFragment: BaseConfirmFragment? = null
    private var topFragment: BaseConfirmTopFragment? = null
    private var bucketFragment: BaseConfirmBucketFragment? = null

    private var bgImageView: ImageView? = null
    private var bgMaskImageView: ImageView? = null

    /**
     * initViews sets this object's transforms, so loadBackground must run after initViews to get
     * rotation or bottom cropping.
     */
    private val glideRequestOptions = RequestOptions()
    private val mShareAnimatorHelper by lazy { PreviewAnimatorHelper(this) }
    private val mPermissionHelper by lazy { PermissionHelper(this) }
    private val mCommonUIHelper by lazy { CommonUIHelper(this) }
    private val mOverlayHelper by lazy { OverlayHelper(this) }
    private val mSubscribeUIHelper by lazy { SubscribeDialogHelper(this) }
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private val lifecycleHelper = ActivityFinisher(this)
    private val viewModel by viewModels<BaseConfirmViewModel>()

    /**
     * Reads viewModel.config on every access, so once setupContent replaces the config, later
     * reads see the new one.
     */
    val config get() = viewModel.config

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleHelper.register()

        //全面屏手机，保证上下导航都隐藏了
        NavigationBarUtils.setImmersiveMode(this, true, false)

        // requestedOrientation is only assigned when it differs from config.sourceMode.
        if (requestedOrientation != config.sourceMode) {
            requestedOrientation = config.sourceMode
        }

        setContentView(config.cameraResourceConfig.confirmActivityLayout)

        // Paired with resetCameraConfig in onDestroy, so the save manager holds this config only
        // while the activity exists.
        CaptureSaveManager.setCameraConfig(viewModel.initialConfig)

        initViews()

        // 出片Bucket开始初始化
        viewModel.selectedIndexLiveData.value = 0
        // The value is set before observing. LiveData hands its latest value to a new observer
        // once the activity becomes active, so advanceStep runs for this 0.
        observeViewModel()
        showTopFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        mShareAnimatorHelper.release()
        lifecycleHelper.unregister()
        CaptureSaveManager.resetCameraConfig()
    }

    /**
     * Regaining focus, for example after a dialog closes, reapplies immersive mode.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) NavigationBarUtils.setImmersiveMode(this, true, false)
    }

    /**
     * Lookup is by exact class; unlisted classes get null. VideoPreviewView returns
     * confirmFragment, which is null until setupContent first runs.
     */
    override fun getComponent(clazz: Class<*>): Any? = when (clazz) {
        PermissionCallback::class.java -> mPermissionHelper
        PreviewCallback::class.java -> mShareAnimatorHelper
        ChicDialogHost::class.java -> mCommonUIHelper
        ViewAnimatorCallback::class.java -> mOverlayHelper
        //订阅管理
        ChicMarker::class.java -> mSubscribeUIHelper
        VideoPreviewView::class.java -> confirmFragment
        else -> null
    }

    /**
     * With a bucket fragment present, the order is: a loaded view model takes priority, then the
     * confirm fragment may consume the press, and only then is exit confirmed. Without a bucket
     * fragment, only the last two steps apply.
     */
    override fun onBackPressed() {
        when {
            this.bucketFragment != null -> {
                if (viewModel.loaded) {
                    // The observer in this class handles only 0 and 2, so 3 triggers nothing here.
                    viewModel.selectedIndexLiveData.value = 3
                    return
                }

                if (confirmFragment?.onBackPressed() == true) {
                    return
                }

                viewModel.exitWithConfirm(this) {
                    if (AppSwitches.isDebugBuild) Debug.d("BaseConfirmViewModel", "回退键返回，主题不一致，切换完毕")
                    finish()
                    overridePendingTransition(R.anim.common_slide_right_in, R.anim.common_slide_left_out)
                }
            }
            confirmFragment?.onBackPressed() == true -> Unit
            else -> {
                viewModel.exitWithConfirm(this) {
                    if (AppSwitches.isDebugBuild) Debug.d("BaseConfirmViewModel", "回退键返回，主题不一致，切换完毕")
                    finish()
                    overridePendingTransition(R.anim.common_slide_right_in, R.anim.common_slide_left_out)
                }
            }
        }
    }

    private fun initViews() {
        bgImageView = findViewById(R.id.iv_album_bg)
        bgMaskImageView = findViewById(R.id.iv_album_bg_mask)

        // Default source mode rotates by 90 and center-crops; other modes crop from the bottom.
        if (config.isDefaultSourceMode()) {
            glideRequestOptions.transform(Rotate(90), CenterCrop())
        } else {
            glideRequestOptions.transform(BottomCropTransformation())
        }
        // On full-display screens, 24f converted to pixels is added to the top container height
        // and to the bucket container's top margin.
        if (DisplayUtils.isFullDisplayScreen()) {
            val topContainer = findViewById<View>(R.id.fl_top)
            val topParams = topContainer.layoutParams
            topParams.height += 24f.convertFloatToPx()
            topContainer.layoutParams = topParams

            val bucketView = findViewById<View>(R.id.fl_bucket)
            val bucketParams = bucketView.layoutParams as ViewGroup.MarginLayoutParams
            bucketParams.topMargin += 24f.convertFloatToPx()
            bucketView.layoutParams = bucketParams
        }
    }

    private fun observeViewModel() {
        viewModel.selectedIndexLiveData.observe(this) { index ->
            when (index) {
                0 -> advanceStep()
                2 -> showBucketFragment()
            }
        }
    }


    /**
     * selectedIndex is a plain counter, separate from the LiveData, and grows by one per call. The
     * old confirm fragment gets onPageEndStatic(true) before setupContent replaces it.
     */
    private fun advanceStep() {
        viewModel.selectedIndex = viewModel.selectedIndex + 1
        confirmFragment?.onPageEndStatic(true)
        // If neither the all view nor the current bucket is valid, the config is saved first, and
        // setupContent(false) runs only through the view model's callback.
        when {
            viewModel.isAllBucket() -> setupContent(isAll = true)
            viewModel.isCurrentBucketValid() -> setupContent(isAll = false)
            else -> viewModel.saveConfigAndRun { setupContent(false) }
        }
    }

    private fun createConfirmFragment(isAll: Boolean): BaseConfirmFragment {
        return if (isAll) {
            config.fragmentFactory.getConfirmAllFragment(supportFragmentManager)
        } else {
            config.fragmentFactory.getConfirmFragment(supportFragmentManager)
        }
    }

    /**
     * The bucket fragment is added only once, so later values of 2 leave the existing fragment in
     * place.
     */
    private fun showBucketFragment() {
        if (bucketFragment == null) {
            supportFragmentManager.beginTransaction().let { transition ->
                val fragment = config.fragmentFactory.getConfirmBucketFragment(supportFragmentManager)
                transition.replace(R.id.fl_bucket, fragment)
                bucketFragment = fragment
                transition.commit()
            }
        }
    }

    /**
     * Each call replaces whatever sits in fl_confirm, and confirmFragment always points at the
     * newest fragment.
     */
    private fun showConfirmFragment(isAll: Boolean) {
        supportFragmentManager.beginTransaction().let { transition ->
            val fragment = createConfirmFragment(isAll)
            transition.replace(R.id.fl_confirm, fragment)
            transition.commit()
            confirmFragment = fragment
        }
    }

    /**
     * The first call replaces fl_top with a new fragment. Later calls re-show the cached one and
     * allow it up to RESUMED.
     */
    private fun showTopFragment() {
        val transition = supportFragmentManager.beginTransaction()
        val fragment = topFragment ?: config.fragmentFactory.getConfirmTopFragment(supportFragmentManager)
        if (topFragment == null) {
            transition.replace(R.id.fl_top, fragment)
            topFragment = fragment
        } else {
            transition.show(fragment)
            transition.setMaxLifecycle(fragment, Lifecycle.State.RESUMED)
        }
        transition.commit()
    }

    private fun loadBackground(isAll: Boolean) {
        val image = bgImageView ?: return
        val resourceConfig = config.cameraResourceConfig
        // The all-items view always uses the static activity background and skips Glide.
        if (isAll) {
            image.setImageResource(resourceConfig.activityBackground)
            return
        }
        // confirmBackground takes precedence over previewBackground. The online skin is bound only
        // when both are 0.
        val background = if (config.cameraResourceConfig.confirmBackground != 0) {
            config.cameraResourceConfig.confirmBackground
        } else {
            resourceConfig.previewBackground
        }
        // Example: confirmBackground 0 and previewBackground nonzero loads previewBackground
        // through Glide with glideRequestOptions. When both are 0, only an online camera binds its
        // skin, into both the background and the mask view.
        if (background != 0) {
            GlideExt.getRequestManager(this)
                ?.asBitmap()
                ?.load(background)
                ?.apply(glideRequestOptions)
                ?.into(image)
        } else if (config.isOnlineCamera()) {
            config.onlineConfig?.album?.skin?.apply {
                albumBgView.bindImage(image, requestOptions = RequestOptions().transform(BottomCropTransformation()))
                albumBgViewMask.bindImage(bgMaskImageView, requestOptions = RequestOptions().transform(BottomCropTransformation()))
            }
        }
    }

    private fun setupContent(isAll: Boolean) {
        // The config is fetched again before the background and fragment are built, so both use
        // the fresh config.
        viewModel.config = ChicCameraConfigManager.findConfig()
        loadBackground(isAll)
        showConfirmFragment(isAll)
        // The all-items view reports the fixed label 全部 instead of a material id.
        val materialId = if (isAll) "全部" else config.resolveMaterialId()
        CameraEventTracker.trackStartPreviewAlbum(materialId)
    }
}
