/*
 * Backs a detail list of confirm items and tracks one image load at a time. The owner sets
 * loadingPosition, and binding that position clears isPendingLoad. getLoadListener hands the
 * shared Glide listener only to that position, so its success or failure sets isPendingLoad back
 * to true and reports to the callback. The owner fills the public layout fields, and
 * applyImageMatrix reads them to size the picture holder's matrix layer either to an exact content
 * size or through padding.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmPictureViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.glide.util.RequestTransformer
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

abstract class ConfirmDetailAdapter(
    val context: Context?,
    protected val dataSet: MutableList<ChicConfirmInfo>,
    val callback: DetailCallback
) : BaseListAdapter<ChicConfirmInfo>(dataSet), RequestTransformer {

    interface DetailCallback {

        fun getVideoPlayManager(): VideoPlayManager?

        fun getRecyclerView(): RecyclerView?

        fun onViewReset()

        fun onLoadSucceeded()

        fun onLoadFailed()
    }

    /**
     * Layout metrics the owner fills in, where -1 means not yet set. In this class only
     * layoutWidth, layoutHeight and padRect are read, all by applyImageMatrix.
     */
    var containerWidth = -1
    var cellWidth = -1
    var layoutWidth = -1
    var layoutHeight = -1
    var offset = -1
    var padRect = Rect()
    var imageRect = Rect()
    /**
     * The value -1 matches no position, so no listener is handed out until setLoadingPosition is
     * called.
     */
    private var loadingPosition = -1
    private var fitToSize = false
    /**
     * True when no tracked load is in flight. It becomes false when loadingPosition is bound and
     * returns to true when the listener fires.
     */
    private var isPendingLoad = true

    val requestOption by lazy {
        createRequestOption()
    }
    /**
     * Both outcomes set the pending flag back to true before telling the callback. Returning false
     * lets Glide go on to apply the resource or error drawable to the target as usual.
     */
    private val loadListener = object : RequestListener<Bitmap> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>,
            isFirstResource: Boolean
        ): Boolean {
            setPendingLoad(true)
            callback.onLoadFailed()
            return false
        }

        override fun onResourceReady(
            resource: Bitmap,
            model: Any,
            target: Target<Bitmap>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            setPendingLoad(true)
            callback.onLoadSucceeded()
            return false
        }
    }

    /**
     * Every position shifts after the insert, so the whole list is refreshed.
     */
    fun prependItem(info: ChicConfirmInfo) {
        dataSet.add(0, info)
        notifyItemInserted(0)
        notifyDataSetChanged()
    }

    /**
     * Replaces the first item with the same path; nothing happens when no item has that path.
     */
    fun updateItem(info: ChicConfirmInfo) {
        val index = dataSet.indexOfFirst { it.path == info.path }
        if (index != -1) {
            dataSet[index] = info
            notifyItemChanged(index)
        }
    }

    fun removeItem(position: Int, notifyRange: Boolean = true) {
        val item = getItemAt(position)
        if (dataSet.remove(item)) {
            notifyItemRemoved(position)
            if (notifyRange && dataSet.isNotEmpty()) {
                notifyItemRangeChanged(position, dataSet.size - position)
            }
        }
    }

    open fun createRequestOption(): RequestOptions {
        return super.buildRequestOptions()
    }

    /**
     * Only the tracked position gets the listener, so loads for other cells leave the pending flag
     * and the callbacks untouched.
     */
    fun getLoadListener(position: Int): RequestListener<Bitmap>? {
        return if (position == loadingPosition) {
            loadListener
        } else {
            null
        }
    }

    /**
     * Marks the tracked load as started before the holder binds.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (loadingPosition == position) {
            isPendingLoad = false
        }
        holder.onBind(position)
    }

    /**
     * With fitToSize on, the content size is the layout minus padding; for example, 1080×1920 with
     * 40 px on each side gives 1000×1840. Otherwise the padding rect is passed on as it is.
     */
    fun applyImageMatrix(viewHolder: ConfirmPictureViewHolder) {
        if (fitToSize) {
            viewHolder.imageView.getImageMatrixLayer().setContentSize(
                layoutWidth - padRect.left - padRect.right,
                layoutHeight - padRect.top - padRect.bottom
            )
        } else {
            viewHolder.imageView.getImageMatrixLayer().setContentPadding(padRect)
        }
    }

    open fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
    }

    open fun getItemType(chicConfirmInfo: ChicConfirmInfo): Int = 1

    open fun getItemSpacing(): Int = 0

    open fun getBackground(position: Int): GradientDrawable? {
        return null
    }

    fun isPendingLoad(): Boolean {
        return isPendingLoad
    }

    open fun getScaleType(): ScaleType {
        return ScaleType.FIT_CENTER
    }

    open fun getViewScaleType(): android.widget.ImageView.ScaleType {
        return ImageView.ScaleType.FIT_CENTER
    }

    fun setLoadingPosition(position: Int) {
        this.loadingPosition = position
    }

    fun setPendingLoad(isLoading: Boolean) {
        this.isPendingLoad = isLoading
    }

    fun setFitToSize(fitToSize: Boolean) {
        this.fitToSize = fitToSize
    }

    /**
     * Only video holders have a title to adjust. Vertical items get the title rotated to 270° and
     * shifted by offset, while horizontal ones reset both values, so a recycled view does not keep
     * the old rotation.
     */
    fun applyTextTranslation(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo, offset: Float) {
        val textView = when (viewHolder) {
            is ConfirmVideoViewHolder -> viewHolder.titleView
            else -> null
        } ?: return

        if (!chicConfirmInfo.isHorizontal) {
            textView.translationX = offset
            textView.rotation = 270f
        } else {
            textView.rotation = 0f
            textView.translationX = 0f
        }
    }
}
