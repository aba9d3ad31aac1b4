package com.renvozo.chic.basecamera.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

/**
 * A picture cell of the confirm gallery: the picture, its labels and the selected mark. A click
 * (opens it) or a long press (selects it) goes to the adapter's callback, and a selection change
 * rebinds only the mark.
 */
open class ConfirmContentViewHolder(itemView: View, val adapter: ConfirmContentAdapter) :
    BaseViewHolder(itemView) {

    val contentParent: View? = itemView.findViewById(R.id.content_parent)
    val contentView: View = contentParent ?: itemView
    val picture: ImageView = itemView.findViewById(R.id.iv_picture)
    val title: TextView? = itemView.findViewById(R.id.tv_title)
    val subtitle: TextView? = itemView.findViewById(R.id.tv_subtitle)
    val titleIndicator: TextView? = itemView.findViewById(R.id.title_indicator)
    private val selectedMask: View? = itemView.findViewById(R.id.iv_selected_mask)

    override fun getItem(position: Int): ChicConfirmInfo = adapter.getItemAt(position)

    override fun onBind(position: Int) {
        val info = getItem(position)
        bindConfirmMedia(adapter, info, picture)
        title?.text = adapter.createLabel(info)
        subtitle?.text = adapter.createSubLabel(info)
        updateSelected(position)
        bindConfirmTaps(adapter, this)
        adapter.onBindHolderExtra(this, info)
    }

    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        updateSelected(position)
    }

    private fun updateSelected(position: Int) {
        selectedMask?.visibility = if (adapter.isSelectable(position)) View.VISIBLE else View.GONE
    }
}

/**
 * Loads a gallery item's picture, or a video's first frame, into the cell's image view.
 */
internal fun bindConfirmMedia(adapter: ConfirmContentAdapter, info: ChicConfirmInfo, imageView: ImageView) {
    imageView.scaleType = adapter.getImageScaleType()
    GlideExt.getRequestManager(imageView)?.load(GlideExt.toFileUri(info.path))
        ?.apply(adapter.requestOption)?.into(imageView)
}

/**
 * A gallery cell's taps: a click opens it, a long press selects it and starts multi-select; from then
 * on the grid's touch listener takes the taps, until the selection is cleared.
 */
internal fun bindConfirmTaps(adapter: ConfirmContentAdapter, holder: BaseViewHolder) {
    holder.itemView.setOnClickListener {
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION && adapter.isInteractive()) adapter.callback.onItemClicked(position, holder, adapter.getItemAt(position))
    }
    holder.itemView.setOnLongClickListener {
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION && adapter.isInteractive()) adapter.callback.onItemSelected(position, adapter.getItemAt(position))
        true
    }
}
