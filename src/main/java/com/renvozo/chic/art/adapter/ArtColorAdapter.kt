/*
 * Displays a list of color ints as swatches, using either a preview layout or an album layout
 * chosen once by showPreview. In album mode each ColorViewHolder forwards clicks to selectItem.
 * selectItem asks the listener for approval, then redraws the old and new selected rows so only
 * one mark shows.
 */
package com.renvozo.chic.art.adapter

import android.view.ViewGroup
import com.renvozo.chic.art.R
import com.renvozo.chic.art.adapter.holder.ColorViewHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder

class ArtColorAdapter(
    val showPreview: Boolean,
    data: MutableList<Int>,
    private val selectListener: ColorSelectListener?
) : BaseListAdapter<Int>(data) {

    interface ColorSelectListener {
        fun canSelect(color: Int, position: Int): Boolean
    }

    /**
     * Index of the highlighted swatch; -1 until a selection has been accepted.
     */
    var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ColorViewHolder(
            BaseListAdapter.inflateView(
                if (showPreview) {
                    R.layout.item_art_color_preview_layout
                } else {
                    R.layout.item_art_color_album_layout
                },
                parent
            ), this
        )
    }

    /**
     * Nothing changes when no listener was given or when it refuses the color.
     */
    fun selectItem(color: Int, newPosition: Int) {
        val l = selectListener
        if (l != null && l.canSelect(color, newPosition)) {
            notifyItemChanged(selectedPosition)

            selectedPosition = newPosition
            notifyItemChanged(selectedPosition)
        }
    }
}
