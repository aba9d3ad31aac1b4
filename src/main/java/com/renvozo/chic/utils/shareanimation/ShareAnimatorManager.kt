/*
 * Runs a shared-element transition over an activity's content view using one overlay FrameLayout.
 * init inflates the overlay and finds the content container. show places the image view at the
 * source geometry, loads the picture and sets prepared, and prepare records the target geometry
 * and sets ready. startTransition then attaches the overlay and animates from source to target
 * through a reused TranslateResizeAnimator and ContainerRemovalListener, clearing the infos and
 * flags once started. animateAlpha is a separate fade path that shares the show animator slot.
 */
package com.renvozo.chic.utils.shareanimation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.framework.R
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.utils.ImageScaleUtils
import com.renvozo.library.util.Debug.Debug
import kotlin.jvm.internal.Ref

/**
 * 分享跳转工具，共享全局动画
 *
 */
class ShareAnimatorManager {

    companion object {
        private const val TAG = "ShareAnimatorManager"
        private const val FADE_OUT_DURATION = 300L
        private const val FADE_IN_DURATION = FADE_OUT_DURATION
        private const val TIME_ANIM_DELAY = 100L
    }

    private var shareLayout: FrameLayout? = null
    private var shareView: ImageView? = null
    private var shareExtraView: ImageView? = null
    private var currentInfo: PreViewInfoBean? = null
    private var pendingInfo: PreViewInfoBean? = null
    private var contentContainer: ViewGroup? = null

    @Volatile
    private var initialized = false;
    @Volatile
    private var prepared = false
    @Volatile
    private var ready = false

    private var requestOptions: RequestOptions? = null
    /**
     * Holds whichever fade animateAlpha last built; show and animateAlpha cancel it if it is still
     * running.
     */
    private var showAnimator: ValueAnimator? = null
    /**
     * Built on the first startTransition and reused afterwards. Its listeners are the shared
     * objects below, which are reconfigured rather than replaced.
     */
    private var hideAnimator: ValueAnimator? = null
    private var updateListener: TranslateResizeAnimator? = null
    private var animationListener: ContainerRemovalListener? = null

    private fun updateAlpha(view: View?, animator: ValueAnimator) {
        view?.alpha = animator.animatedValue as Float
    }

    private fun onViewClick(view: View?) {}

    private fun applyExtraViewInfo(infos: PreViewInfoBean) {
        shareExtraView?.let { extraView ->
            extraView.alpha = 1.0f
            (extraView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = infos.extraViewLocation[0]
                topMargin = infos.extraViewLocation[1]
                width = infos.extraViewWidth
                height = infos.extraViewHeight
            }
            extraView.translationX = 0.0f
            extraView.translationY = 0.0f
            // The colour is set first and a drawable after it, so a drawable wins when both are
            // given. With neither, the background is cleared so a previous item's background does
            // not carry over.
            infos.extraViewBackgroundColor?.let {
                extraView.setBackgroundColor(it)
            }

            infos.extraViewBackground?.let {
                extraView.background = it
            }

            if (null == infos.extraViewBackground && null == infos.extraViewBackgroundColor) {
                extraView.background = null
            }
        }
    }

    fun clearPreviewData() {
        currentInfo?.preView = null
        currentInfo?.thumbnail = null
    }

    fun show(infos: PreViewInfoBean, imagePath: String, width: Int, height: Int): Boolean {
        if (!initialized) {
            return false
        }

        // Running animations are canceled first so their listeners finish before the views are
        // repositioned for the new source.
        hideAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        showAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        shareLayout?.alpha = 1.0f

        shareView?.let { view ->
            view.alpha = 1.0f
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = infos.location[0]
                topMargin = infos.location[1]
                this.width = infos.width
                this.height = infos.height
            }
            view.translationX = 0.0f
            view.translationY = 0.0f
            view.scaleType = infos.scaleType
        }
        applyExtraViewInfo(infos)

        currentInfo = infos
        //加载原始分辨率图片
        if (infos.thumbnail != null && null == requestOptions) {
            shareView?.setImageDrawable(infos.thumbnail)
        } else {
            var oriW = infos.width
            var oriH = infos.height
            val targetHolder = shareView
            var options = requestOptions ?: RequestOptions()
            // The size is recomputed only with a known original size and a width and height other
            // than -1. computeScaledSize's first value then becomes the height and its second the
            // width.
            if (infos.hasOriginalSize() && width != -1 && height != -1) {
                val targetSize = ImageScaleUtils.computeScaledSize(width, height,
                                                                           infos.originalWidth, infos.originalHeight,
                                                                           infos.targetScaleType)
                oriH = targetSize.first
                oriW = targetSize.second
            }
            // override fixes the decoded bitmap size in pixels: with no recomputation, a 300 by
            // 400 source view decodes at 300 by 400.
            options = options.override(oriW, oriH)

            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d(TAG, "oriW:$oriW,oriH:$oriH")
            }
            if (infos.thumbnail != null) {
                options = options.placeholder(infos.thumbnail)
            }
            targetHolder?.let { holder ->
                val builder = GlideExt.getRequestManager(holder.context)
                        ?.asBitmap()
                        ?.load(GlideExt.toFileUri(imagePath))
                        ?.apply(options)
                builder?.into(holder)
            }
        }
        // Returns true once the source view is set up, even while the Glide load may still be in
        // progress.
        prepared = true
        return prepared
    }

    fun prepare(infos: PreViewInfoBean): Boolean {
        if (!initialized) {
            return false
        }
        ready = true
        pendingInfo = infos
        return ready
    }

    fun isAnimating(): Boolean {
        return hideAnimator?.isRunning == true || showAnimator?.isRunning == true
    }

    fun init(activity: Activity) {
        activity.let { context ->

            val rootView = LayoutInflater.from(context)
                    .inflate(R.layout.share_animator_layout, null)
            shareLayout = rootView.findViewById(R.id.fl_share_container)
            shareLayout?.let {
                it.setOnClickListener(this::onViewClick)
            }
            shareView = rootView.findViewById(R.id.iv_share_view)
            shareExtraView = rootView.findViewById(R.id.iv_share_extra_view)

            // Zero pivots make scaling grow from the top-left corner, matching the margin-based
            // placement.
            shareView?.pivotX = 0f
            shareView?.pivotY = 0f
            shareExtraView?.pivotX = 0f
            shareExtraView?.pivotY = 0f
            contentContainer = context.window.decorView.findViewById(android.R.id.content)

            // A target carrying only the activity's requested orientation, so pendingInfo is
            // non-null before prepare supplies real geometry.
            val infos = PreViewInfoBean()
            infos.orientation = context.requestedOrientation

            pendingInfo = infos

            initialized = true
        }
    }

    /**
     * After release, show and prepare return false, and startTransition reports an immediate
     * finish until init runs again.
     */
    fun release() {
        initialized = false
        shareLayout = null
        shareView = null
        clearPreviewData()
        contentContainer = null
        pendingInfo = null
    }

    fun animateAlpha(viewAlpha: View, onAnimFinsh: ((Boolean) -> Unit)?) {
        showAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        val alphaAnim = ValueAnimator.ofFloat(0f, 1.0f)
        // Records a cancel so the onAnimationEnd that follows it does not remove the overlay and
        // invoke onAnimFinsh a second time.
        val flag = Ref.BooleanRef()
        alphaAnim?.let {
            alphaAnim.duration = FADE_OUT_DURATION
            alphaAnim.addUpdateListener {
                updateAlpha(viewAlpha, it)
            }

            alphaAnim.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(anim: Animator?) {
                    super.onAnimationCancel(anim)
                    contentContainer?.removeView(shareLayout)
                    onAnimFinsh?.invoke(true)
                    flag.element = true
                }

                override fun onAnimationEnd(anim: Animator?) {
                    super.onAnimationEnd(anim)
                    if (flag.element) {
                        return
                    }
                    contentContainer?.removeView(shareLayout)
                    onAnimFinsh?.invoke(false)
                }
            })
            showAnimator = it
        }.also {
            showAnimator?.start()
        }
    }

    fun startTransition(callback: AnimationCallback?) {
        // Without all three flags the callback is told at once, with type 0 and fromCancel true,
        // so the caller is not left waiting.
        if (!initialized || !prepared || !ready) {
            callback?.onAnimationFinish(0, true)
            return
        }

        val currInfo = currentInfo ?: return
        val pendInfo = pendingInfo ?: return
        val content = contentContainer ?: return
        val layout = shareLayout ?: return

        shareLayout?.let { _ ->
            attachToContainer()
            if (null == updateListener) {
                updateListener = TranslateResizeAnimator()
            }
            updateListener?.apply {
                setInfos(currInfo, pendInfo)
                setViews(shareView, shareExtraView)
                setTargetView(currInfo.preView)
                setCallback(callback)
            }
            // The removal listener gets the source preview view so it can be made visible again
            // when the transition ends.
            if (null == animationListener) {
                animationListener = ContainerRemovalListener(layout, content, currInfo.preView, callback)
            } else {
                animationListener?.reset(layout, content, currInfo.preView, callback)
            }

            // Created only once. Because it holds references to updateListener and
            // animationListener, reconfiguring those objects above is enough for later runs. It
            // waits 100 ms, then runs for 300 ms.
            hideAnimator = hideAnimator ?: ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = FADE_IN_DURATION
                addUpdateListener(updateListener)
                addListener(animationListener)
                startDelay = TIME_ANIM_DELAY
            }
            // State is cleared right after start, since the listeners already hold what they need.
            // A new transition therefore needs fresh show and prepare calls.
            hideAnimator?.apply {
                start()
                prepared = false
                currentInfo = null
                ready = false
                pendingInfo = null
            }
        }
    }

    fun setRequestOptions(requestOption: RequestOptions?) {
        this.requestOptions = requestOption
    }

    fun attachToContainer() {
        shareLayout?.let { layout ->
            layout.alpha = 1.0f
            contentContainer?.apply {
                // indexOfChild returns -1 when the overlay is not a child, so it is added only
                // once; adding a view that already has a parent would throw.
                if (-1 == indexOfChild(layout)) {
                    addView(layout)
                }
            }
        }
    }
}
