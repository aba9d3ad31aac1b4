/*
 * Drives the enter side of a shared-element transition into a RecyclerView. enterAtPosition hides
 * the list and waits for one layout pass. It then scrolls the target item fully on screen, or
 * scrolls to the item and waits one loop turn if it is not laid out yet, and finally calls
 * onItemReady. startEnterAnimation hands the item's preview info to the animator. Once the
 * animator reports the animation finished without a stop, it runs animateTransition on the list.
 */
package com.renvozo.chic.utils.animator.callback

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.utils.getOffscreenHeight
import com.renvozo.chic.utils.getOffscreenWidth
import com.renvozo.chic.utils.shareanimation.AnimationCallback

interface ShareAnimatorFragmentRecyclerViewCallback<T> : ShareAnimatorBaseCallback<T> {

    val recyclerView: RecyclerView?

    fun onItemReady(itemViewHolder: RecyclerView.ViewHolder, recyclerView: RecyclerView)

    fun getItem(position: Int): T?

    fun getTargetPosition(): Int

    override fun onExitPreparation(
        requestPosition: Int, preViewInfoBean: PreViewInfoBean, path: String, targetViewWidth: Int, targetViewHeight: Int
    ): Boolean {
        // Returns false when there is no animator. Otherwise the request options are installed as
        // the listener before shouldShowPreview decides.
        return getAnimator()?.run {
            setRequestListener(getRequestOptions())
            shouldShowPreview(preViewInfoBean, path, targetViewWidth, targetViewHeight)
        } ?: false
    }

    fun startEnterAnimation(viewHolder: RecyclerView.ViewHolder, recyclerView: RecyclerView) {
        getAnimator()?.run {
            // The item comes from the holder's binding adapter position, not from the layout
            // position used to find the holder.
            isPreviewable(buildPreViewInfo(viewHolder, getItem(viewHolder.bindingAdapterPosition)))
            // The list stays invisible while the animator plays; the callback below decides what
            // happens afterwards.
            recyclerView.alpha = 0F
            onItemChanged(object : AnimationCallback {

                override fun onAnimationFinish(
                    startPosition: Int, stop: Boolean, decorView: View?, preview: ViewGroup?
                ): Boolean {
                    // The current position is updated even when the animation was stopped.
                    setCurrentPosition(getTargetPosition())
                    if (stop) {
                        // Returning false on stop skips animateTransition, so onExitFinished is
                        // not reached from here.
                        return false
                    }
                    // onExitFinished runs only when the animator reports it will not resume the
                    // original animation.
                    animateTransition(recyclerView) { resumeOriginalAnimation ->
                        if (!resumeOriginalAnimation) onExitFinished()
                    }
                    return true
                }

            })
        }
    }

    fun enterAtPosition(requestPosition: Int) {
        val targetPosition = getTargetPosition()
        // -1 means there is no target. The caller is told through onPositionUnavailable, and the
        // list is left visible and untouched.
        if (targetPosition == -1) {
            onPositionUnavailable(requestPosition)
            return
        }
        recyclerView?.run {
            alpha = 0F
            prepareEnter()
            onPositionSet(targetPosition)
            // The listener removes itself on its first call, so the lookup and scroll happen after
            // exactly one layout pass.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val targetViewHolder = findViewHolderForLayoutPosition(targetPosition)
                    if (targetViewHolder != null) {
                        // Scroll the part of the item that lies off screen into view
                        var dx = 0
                        var dy = 0
                        // Only the axis that matches getOrientation is corrected. For example, if
                        // getOffscreenHeight returns 40 for a vertical list, the list is scrolled
                        // by (0, 40).
                        if (getOrientation() == RecyclerView.VERTICAL) {
                            dy = getOffscreenHeight(targetViewHolder.itemView)
                        } else {
                            dx = getOffscreenWidth(targetViewHolder.itemView)
                        }
                        if (dy != 0 || dx != 0) {
                            scrollBy(dx, dy)
                        }
                        onItemReady(targetViewHolder, this@run)
                    } else {
                        // The target is not laid out yet, so the list scrolls to it and looks it
                        // up on the next loop turn, this time by adapter position. If the holder
                        // is still absent, onItemReady is never called.
                        scrollToPosition(targetPosition)
                        post {
                            (findViewHolderForAdapterPosition(targetPosition))?.let {
                                onItemReady(it, this@run)
                            }
                        }
                    }
                }
            })
        }
    }
}
