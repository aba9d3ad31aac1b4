/*
 * Shows one zoomable picture page. The constructor sizes the container and image from the
 * adapter's settings and wires up tap and finger gestures. Each bind resets the zoom before
 * loading the bitmap with Glide. A tap, or a finger release that the image matrix does not handle,
 * resets the zoom and asks the callback to dismiss.
 */
package com.renvozo.chic.album.adapter.holder

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.RequestListener
import com.renvozo.chic.album.R
import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.widget.gestureImage.GestureImageView

class MediaDetailViewHolder(itemView: View, val adapter: MediaDetailAdapter) : BaseViewHolder(itemView) {

    val imageView: GestureImageView = itemView.findViewById(R.id.iv_picture)
    private val container: View? = itemView.findViewById(R.id.container)

    init {
        container?.let {
            // -1 means the adapter has no size, so the layout's own size is kept.
            if (adapter.containerWidth != -1) {
                it.layoutParams.width = adapter.containerWidth
            }
            if (adapter.containerHeight != -1) {
                it.layoutParams.height = adapter.containerHeight
            }
        }
        (imageView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = adapter.topOffset
            // Reassigning the params makes the view request a new layout that includes the margin.
            imageView.layoutParams = this
        }
        itemView.setOnClickListener {
            imageView.imageMatrixLayer.resetMatrix()
            adapter.callback.onDismiss()
        }
        // Applies the adapter's content size, or else its padding, to the image matrix when the
        // holder is created rather than on each bind.
        adapter.applyLayout(this)
        imageView.setOnFingerListener(object : GestureImageView.OnFingerListener {

            override fun onMinorFingerDown() {
                // While the minor finger is down, the RecyclerView may not intercept touches, so
                // the gesture stays with the image instead of scrolling the page. onMinorFingerUp
                // allows interception again.
                adapter.callback.getRecyclerView()?.requestDisallowInterceptTouchEvent(true)
            }

            override fun onMinorFingerUp() {
                adapter.callback.getRecyclerView()?.requestDisallowInterceptTouchEvent(false)
            }

            override fun onMajorFingerUp(upEvent: MotionEvent) {
                super.onMajorFingerUp(upEvent)
                // If the matrix layer does not consume the release, the page resets and is
                // dismissed.
                if (!imageView.imageMatrixLayer.handleFingerUp(upEvent)) {
                    imageView.imageMatrixLayer.resetMatrix()
                    adapter.callback.onDismiss()
                }
            }
        })
    }

    override fun getItem(position: Int): AlbumMedia {
        return adapter.getItemAt(position)
    }

    fun loadImage(item: AlbumMedia, listener: RequestListener<Bitmap>?) {
        GlideExt.getRequestManager(adapter.context)?.asBitmap()?.load(item.imageUri)?.listener(listener)?.into(imageView)
    }

    fun resetImageMatrix() {
        imageView.imageMatrixLayer.resetMatrix()
    }

    override fun onBind(position: Int) {
        // The reset comes first, so a reused holder does not keep the previous item's zoom.
        resetImageMatrix()
        loadImage(getItem(position), adapter.getBitmapListener(position))
    }

    override fun onViewRecycled() {
        // Clearing cancels any pending load, so a late result cannot land in a view that has been
        // reused.
        GlideExt.getRequestManager(imageView.context)?.clear(imageView)
    }
}
