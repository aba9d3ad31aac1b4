/*
 * Drives the top bar of the confirm screen, made of a title, an arrow and a background image, from
 * the view model's selectedIndexLiveData. onViewCreated binds the views, wires clicks and then
 * observes, so observer callbacks find the views set. Clicking the title or arrow writes 2 or 3.
 * The observer plays the animation on 2, reverses it on 3, refreshes the title on 0, and hides or
 * shows the whole view on 4 or 5. Layout and colors come from the config that the current bucket
 * selects.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.animation.ArgbEvaluator
import com.renvozo.chic.utils.convertFloatToPx
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.fragment.app.activityViewModels
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.config.CameraLayoutConfig
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.viewmodel.BaseConfirmViewModel
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.utils.DisplayUtils

open class BaseConfirmTopFragment : OnceStartFragment(), View.OnClickListener {

    private val viewModelLazy by activityViewModels<BaseConfirmViewModel>()

    private val argbEvaluator = ArgbEvaluator()
    private var albumTitleArrow: ImageView? = null
    private var topBgView: ImageView? = null
    private var albumTitleView: TextView? = null

    private var animator: ValueAnimator? = null

    /**
     * The "all" bucket uses white instead of the style's icon color.
     */
    private val tintColor: Int
        /**
         * This getter is read again on every access, so the initial tint and each animation frame
         * use whichever bucket is current at that moment.
         */
        @ColorInt get() {
            return if (viewModel.isAllBucket()) {
                Color.WHITE
            } else {
                styleConfig.iconColor
            }
        }

    /**
     * Picks viewModel.initialConfig for the all bucket and viewModel.config otherwise;
     * styleConfig, and through it the inflated layout and icon color, follows this choice.
     */
    protected val config: ChicCameraConfig
        get() {
            return if (viewModel.isAllBucket()) {
                viewModel.initialConfig
            } else {
                viewModel.config
            }
        }

    protected val styleConfig: CameraLayoutConfig
        get() {
            return config.cameraResourceConfig
        }

    protected val viewModel: BaseConfirmViewModel
        get() = viewModelLazy

    protected fun getAlbumTitleArrow(): ImageView? {
        return albumTitleArrow
    }

    protected fun getTopBgView(): ImageView? {
        return topBgView
    }

    protected fun getArgbEvaluator(): ArgbEvaluator {
        return argbEvaluator
    }

    protected fun getAlbumTitleView(): TextView? {
        return albumTitleView
    }

    open fun initAnimator() {
        // The fraction runs from 0 to 1 over 300 ms. The arrow turns from 180 to 0 degrees, the
        // background fades in, and the text and arrow tint blend from tintColor to white. At
        // fraction 0.5 the arrow sits at 90 degrees and the background at half alpha.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.let {
            it.duration = 300
            it.addUpdateListener { animation ->
                albumTitleArrow?.rotation =
                    MAX_DEGREE - animation.animatedFraction * MAX_DEGREE
                topBgView?.alpha = animation.animatedFraction
                val color =
                    argbEvaluator.evaluate(
                        animation.animatedFraction,
                        tintColor,
                        Color.WHITE
                    ) as Int
                albumTitleView?.setTextColor(color)
                albumTitleArrow?.imageTintList = ColorStateList.valueOf(color)
            }
        }
    }

    protected open fun bindViews(view: View) {
        albumTitleView = view.findViewById(R.id.tv_album_title)
        albumTitleArrow = view.findViewById(R.id.iv_album_title_arrow)
        topBgView = view.findViewById(R.id.iv_top_bg)
        // On full display screens the title gets a top margin of 24 converted to pixels; the cast
        // needs the title's layout params to be margin params.
        if (DisplayUtils.isFullDisplayScreen()) {
            albumTitleView?.let {
                val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = 24f.convertFloatToPx()
                it.layoutParams = layoutParams
            }
        }
        albumTitleView?.setTextColor(tintColor)
        albumTitleArrow?.imageTintList = ColorStateList.valueOf(tintColor)
    }

    /**
     * 绑定监听器
     */
    private fun bindClickListeners() {
        albumTitleView?.setOnClickListener(this)
        albumTitleArrow?.setOnClickListener(this)
    }

    /**
     * 监听ViewModel
     */
    protected open fun observeViewModel() {
        // Observing through viewLifecycleOwner ties the observer to the fragment's view; values
        // other than 0, 2, 3, 4 and 5 are ignored.
        viewModel.selectedIndexLiveData.observe(viewLifecycleOwner) {
            when (it) {
                2 -> {
                    playAnimation()
                }
                3 -> {
                    reverseAnimation()
                }
                0 -> {
                    albumTitleView?.text = viewModel.currentBucket.materialName
                }
                5 -> {
                    view?.visibility = View.VISIBLE
                }
                4 -> {
                    view?.visibility = View.GONE
                }
                else -> {
                    //nothing
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Returns early whenever BaseActivity.shouldThrottle(300) reports true, so such clicks do
        // not toggle the state.
        if (BaseActivity.shouldThrottle(300)) {
            return
        }
        if (v?.id == R.id.tv_album_title || v?.id == R.id.iv_album_title_arrow) {
            toggleAlbumState()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is chosen from the style config when the view is created, so a later bucket
        // change does not swap it.
        return inflater.inflate(styleConfig.confirmTopLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        bindClickListeners()
        observeViewModel()
    }

    /**
     * The animator is built on first use; reverse runs the fraction back from 1 to 0, which undoes
     * what playAnimation applied.
     */
    open fun reverseAnimation() {
        if (animator == null) {
            initAnimator()
        }
        animator?.reverse()
    }

    open fun playAnimation() {
        if (animator == null) {
            initAnimator()
        }
        animator?.start()
    }

    open fun toggleAlbumState() {
        // Writes 3 when viewModel.loaded is true and 2 otherwise; the observer then reverses or
        // plays the animation.
        viewModel.selectedIndexLiveData.value =
            if (viewModel.loaded) 3 else 2
    }

    companion object {
        private const val MAX_DEGREE = 180f
    }
}
