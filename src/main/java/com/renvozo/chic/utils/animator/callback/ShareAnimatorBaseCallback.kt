/*
 * Defines the hooks a screen supplies for a shared-element preview transition over items of type
 * T, and turns an item into a PreViewInfoBean. getPreViewInfo maps the item's original pixel size
 * through a scale matrix to find where the image lands inside a view of the given size.
 * buildPreViewInfo instead wraps a RecyclerView item's views. Both fill in the orientation and
 * original size, then pass the bean to an overridable hook so implementers can adjust it last.
 */
package com.renvozo.chic.utils.animator.callback

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.utils.ImageScaleUtils
import kotlin.math.roundToInt

interface ShareAnimatorBaseCallback<T> {

    fun getOriginalWidth(data: T): Int

    fun getOriginalHeight(data: T): Int

    fun getPath(data: T): String

    fun getScaleType(): ImageView.ScaleType

    fun getOrientation(): Int

    fun getAnimator(): PreviewCallback?

    fun getRequestOptions(): RequestOptions?

    fun getViewLocation(root: View): Pair<Int, Int>

    fun getThumbnailRectOf(data: T?, viewWidth: Int, viewHeight: Int): Rect = Rect()

    fun onBindPreViewInfo(preViewInfoBean: PreViewInfoBean, data: T?, viewWidth: Int, viewHeight: Int) {}

    /**
     * Starts from a rect of the item's original size at the origin, e.g. 1000x500. If the matrix
     * scales by 0.5 and shifts down by 125, the bean gets width 500, height 250 and location (0,
     * 125), each rounded.
     */
    fun getPreViewInfo(t: T, viewWidth: Int, viewHeight: Int): PreViewInfoBean {
        val thumbnailRect = getThumbnailRectOf(t, viewWidth, viewHeight)
        val rectF = RectF().apply {
            set(
                0F, 0F, getOriginalWidth(t).toFloat(), getOriginalHeight(t).toFloat()
            )
        }
        // Height is passed before width. mapRect overwrites rectF in place with the mapped bounds,
        // and its boolean result is ignored.
        ImageScaleUtils.computeScaleMatrix(
            viewHeight, viewWidth, getOriginalWidth(t), getOriginalHeight(t), thumbnailRect, getScaleType()
        ).mapRect(rectF)
        return com.renvozo.chic.data.bean.PreViewInfoBean()
            .apply {
                orientation = getOrientation()
                width = rectF.width().roundToInt()
                height = rectF.height().roundToInt()
                location[0] = rectF.left.roundToInt()
                location[1] = rectF.top.roundToInt()
                originalWidth = getOriginalWidth(t)
                originalHeight = getOriginalHeight(t)
                // Runs after the built-in fields are set, so an override can replace any of them.
                onBindPreViewInfo(this, t, viewWidth, viewHeight)
            }
    }

    fun buildPreViewInfo(
        viewHolder: RecyclerView.ViewHolder, data: T?
    ): PreViewInfoBean {
        return com.renvozo.chic.data.bean.PreViewInfoBean(
            viewHolder.itemView, getImageView(viewHolder), getContentView(viewHolder)
        ).apply {
            orientation = getOrientation()
            // A null item gives an original size of 0 x 0 rather than leaving the fields unset.
            originalWidth = data?.let { getOriginalWidth(it) } ?: 0
            originalHeight = data?.let { getOriginalHeight(it) } ?: 0
            onPreViewInfoCreated(this, data)
        }
    }

    fun setCurrentPosition(position: Int) {}

    fun getImageView(holder: RecyclerView.ViewHolder): ImageView?

    fun getContentView(holder: RecyclerView.ViewHolder): View?

    fun onPreViewInfoCreated(preViewInfoBean: PreViewInfoBean, data: T?) {}

    /**
     * Decides whether an exit preview is shown for the item at requestPosition. The target sizes
     * default to -1 when the caller has none.
     */
    fun onExitPreparation(
        requestPosition: Int,
        preViewInfoBean: PreViewInfoBean,
        path: String,
        targetViewWidth: Int = -1,
        targetViewHeight: Int = -1
    ): Boolean

    /**
     * Asks the animator, if there is one, to refresh its preview; subinterfaces extend this with
     * their own setup.
     */
    fun prepareEnter() {
        getAnimator()?.refreshPreview()
    }

    fun onPositionSet(targetPosition: Int) {}

    fun onPositionUnavailable(targetPosition: Int) {}

    fun onExitFinished() {}
}
