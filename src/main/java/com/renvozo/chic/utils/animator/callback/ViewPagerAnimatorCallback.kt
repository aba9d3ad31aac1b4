/*
 * Connects a ViewPager2 of items of type T to the preview animator for both directions of the
 * transition. startExitFromPager builds preview info for the page currently shown, attaches that
 * page's image view and drawable, and asks the animator whether to show the preview.
 * enterAtPosition builds info for the requested page and registers it with the animator. After the
 * animation finishes, it plays either the enter or the exit animator, depending on
 * isEnterAnimationEnabled. prepareEnter hides the pager and blocks swiping, and nothing in this
 * interface turns either back on.
 */
package com.renvozo.chic.utils.animator.callback

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.utils.shareanimation.AnimationCallback
import com.renvozo.library.util.Debug.Debug

interface ViewPagerAnimatorCallback<T> : ShareAnimatorBaseCallback<T> {

    fun isEnterAnimationEnabled(): Boolean

    fun getViewPager(): ViewPager2?

    fun getRecyclerView(): RecyclerView?

    fun isScrolling(): Boolean

    fun getRootView(): View?

    fun getItem(position: Int): T?

    fun getImageViewAtPosition(position: Int): ImageView? {
        // Looks up the page by layout position in the pager's inner RecyclerView. Returns null
        // when that page is not currently laid out.
        return getRecyclerView()?.findViewHolderForLayoutPosition(position)?.let {
            getImageView(it)
        }
    }

    fun getImageViewAt(position: Int): ImageView?

    fun playEnterAnimator(animator: PreviewCallback, position: Int)

    fun playExitAnimator(animator: PreviewCallback, position: Int)

    override fun onExitPreparation(
        requestPosition: Int, preViewInfoBean: PreViewInfoBean, path: String, targetViewWidth: Int, targetViewHeight: Int
    ): Boolean {
        // Without an animator, no exit preview is shown.
        return getAnimator()?.run {
            setRequestListener(getRequestOptions())
            shouldShowPreview(preViewInfoBean, path, targetViewWidth, targetViewHeight)
        } ?: false
    }

    fun startExitFromPager(): Boolean {
        getRootView()?.let { rootView ->
            val viewPager = getViewPager()
            if (viewPager != null) {
                val currentPosition = viewPager.currentItem
                // Exit is refused while the pager is scrolling or has no current item. Every
                // failed check falls through to return false.
                if (currentPosition != RecyclerView.NO_POSITION && !isScrolling()) {
                    getItem(currentPosition)?.let { shareImage ->
                        getImageViewAt(currentPosition)?.let { imageView ->
                            val (viewWidth, viewHeight) = getViewLocation(rootView)
                            val previewInfoBean = getPreViewInfo(shareImage, viewWidth, viewHeight).apply {
                                // The live image view and its current drawable become the preview
                                // source, so the transition starts from what the page shows.
                                preView = imageView
                                thumbnail = imageView.drawable
                            }
                            // The target sizes are left at their -1 defaults.
                            return onExitPreparation(currentPosition, previewInfoBean, getPath(shareImage))
                        }
                    }
                }
            }
        }
        return false
    }

    fun enterAtPosition(requestPosition: Int) {
        // Unlike the list variant, this checks the requested position itself rather than
        // getTargetPosition.
        if (requestPosition == -1) {
            onPositionUnavailable(requestPosition)
            return
        }
        val rootView = getRootView() ?: return
        val (viewWidth, viewHeight) = getViewLocation(rootView)
        val item = getItem(requestPosition)
        if (item == null) {
            // A missing item returns silently, without calling onPositionUnavailable.
            return
        }
        val previewInfoBean = getPreViewInfo(item, viewWidth, viewHeight)
        if (previewInfoBean == null) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.h("ShareAnimatorFragmentViewPagerCallback获取previewInfoBean为Null，导致无转场动画")
            }
            onPositionUnavailable(requestPosition)
            return
        }
        getAnimator()?.run {
            isPreviewable(previewInfoBean)
            onItemChanged(object : AnimationCallback {
                override fun onAnimationFinish(
                    startPosition: Int, stop: Boolean, decorView: View?, preview: ViewGroup?
                ): Boolean {
                    if (stop) {
                        return false
                    }
                    // The page currently shown becomes the current position, or 0 if the pager is
                    // gone.
                    setCurrentPosition(getViewPager()?.currentItem ?: 0)

                    // Only the enter path returns true; the exit path plays its animator and then
                    // returns false.
                    if (isEnterAnimationEnabled()) {
                        playEnterAnimator(this@run, requestPosition)
                        return true
                    } else {
                        playExitAnimator(this@run, requestPosition)
                    }
                    return false
                }
            })
        }
    }

    override fun prepareEnter() {
        super.prepareEnter()
        // The pager is hidden and swipes are blocked until an implementation restores them.
        getViewPager()?.alpha = 0F
        getViewPager()?.isUserInputEnabled = false
    }
}
