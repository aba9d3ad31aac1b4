/*
 * Shows one photo of a ConfirmDetailAdapter in a zoomable GestureImageView. On construction it
 * sizes the container from the adapter's layout values that are not -1, takes the two tagged extra
 * layers, lets the adapter apply its image matrix, and wires tap and finger listeners that reset
 * the zoom and call adapter.callback.onViewReset. Each bind resets the matrix, lets the adapter
 * add extras, then loads the item's file path as a bitmap with the adapter's request options and a
 * per-position listener. Recycling clears the pending load from the image view.
 */
package com.renvozo.chic.basecamera.adapter.viewholder

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.request.RequestListener
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.widget.gestureImage.ImageExtraLayer
import com.renvozo.chic.widget.gestureImage.GestureImageView

open class ConfirmPictureViewHolder(
    itemView: View,
    val adapter: ConfirmDetailAdapter
) :
        BaseViewHolder(itemView) {

    val imageView: GestureImageView = itemView.findViewById(R.id.iv_picture)
    private val container: View? = itemView.findViewById(R.id.container)
    /**
     * The non-null casts throw during construction if the image view has no layer of that type
     * under either tag.
     */
    val backgroundLayer: ImageExtraLayer = imageView.getLayer("TAG_IMAGE_MATRIX_LAYER_BG") as ImageExtraLayer
    val topLayer: ImageExtraLayer = imageView.getLayer("TAG_IMAGE_MATRIX_LAYER_TOP") as ImageExtraLayer

    init {
        val titleView: TextView? = itemView.findViewById(R.id.tv_title)
        if (container != null) {
            // A value of -1 means "keep the layout's own size" for that dimension.
            if (adapter.layoutWidth != -1) {
                container.layoutParams.width = adapter.layoutWidth
            }
            if (adapter.layoutHeight != -1) {
                container.layoutParams.height = adapter.layoutHeight
            }
        }
        // Runs only when both sizes are known. For example, cellWidth 1080 and containerWidth 900
        // give 180, so topMargin becomes -180 and shifts the image up; a larger container gives a
        // positive margin. The row click listener exists only in this case.
        if (adapter.cellWidth != -1 && adapter.containerWidth != -1) {
            val translationY = adapter.cellWidth - adapter.containerWidth
            (imageView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = -translationY
            itemView.setOnClickListener { v ->
                onItemClick(this@ConfirmPictureViewHolder, v)
            }
        }
        // Called after the size adjustments, so the adapter works with the final layout params.
        adapter.applyImageMatrix(this)
        imageView.setOnSingleTapListener { view ->
            onImageClick(this@ConfirmPictureViewHolder, view)
        }
        imageView.setOnFingerListener(object : GestureImageView.OnFingerListener {
            // A second finger starts a pinch, so the RecyclerView is told not to intercept and
            // scroll the list; lifting that finger hands touch handling back.
            override fun onMinorFingerDown() {
                adapter.callback.getRecyclerView()?.requestDisallowInterceptTouchEvent(true)
            }

            override fun onMinorFingerUp() {
                adapter.callback.getRecyclerView()?.requestDisallowInterceptTouchEvent(false)
            }

            override fun onMajorFingerUp(e: MotionEvent) {
                super.onMajorFingerUp(e)
                // When the matrix layer does not handle the release, the zoom snaps back and the
                // callback is told the view was reset.
                if (!imageView.imageMatrixLayer.handleFingerUp(e)) {
                    imageView.imageMatrixLayer.resetMatrix()
                    adapter.callback.onViewReset()
                }
            }
        })
    }

    fun isLandscape(item: ChicConfirmInfo): Boolean = item.width > item.height

    /**
     * A null listener is accepted; if the request manager is null, nothing loads and the view
     * keeps its current bitmap.
     */
    fun loadImage(item: ChicConfirmInfo, listener: RequestListener<Bitmap>?) {
        GlideExt.getRequestManager(adapter.context)
                ?.asBitmap()
                ?.load(GlideExt.toFileUri(item.path))
                ?.apply(adapter.requestOption)
                ?.listener(listener)
                ?.into(imageView)
    }

    fun resetMatrix() {
        imageView.imageMatrixLayer.resetMatrix()
    }

    override fun getItem(position: Int): ChicConfirmInfo = adapter.getItemAt(position)

    /**
     * The matrix is reset before loading so a recycled holder does not show the new image with the
     * previous item's zoom or pan.
     */
    override fun onBind(position: Int) {
        // Reset matrix
        imageView.imageMatrixLayer.resetMatrix()
        val item = getItem(position)
        adapter.onBindHolderExtra(this, item)
        val listener = adapter.getLoadListener(position)
        loadImage(item, listener)
    }

    override fun onViewRecycled() {
        // Clearing cancels any in-flight request so a late result cannot land in a holder that now
        // shows another item.
        val manager = GlideExt.getRequestManager(imageView.context)
        manager?.clear(imageView)
    }

    companion object {

        /**
         * A row click resets the zoom and then notifies, whereas a single tap on the image
         * notifies without resetting the matrix.
         */
        private fun onItemClick(holder: ConfirmPictureViewHolder, v: View) {
            holder.imageView.imageMatrixLayer.resetMatrix()
            holder.adapter.callback.onViewReset()
        }

        private fun onImageClick(holder: ConfirmPictureViewHolder, v: GestureImageView) {
            holder.adapter.callback.onViewReset()
        }
    }
}
