/*
 * Binds one color swatch by tinting its image with the color int. Only in album mode (showPreview
 * false) does a click select the item through the adapter. In that mode the selection mark shows
 * only on the row matching selectedPosition.
 */
package com.renvozo.chic.art.adapter.holder

import android.view.View
import android.widget.ImageView
import com.renvozo.chic.art.R
import com.renvozo.chic.art.adapter.ArtColorAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.utils.ViewTintUtils

class ColorViewHolder(view: View, val adapter: ArtColorAdapter) : BaseViewHolder(view) {

    private val ivColor: ImageView = view.findViewById(R.id.iv_color)
    /**
     * Read as nullable, so a layout without this id simply shows no selection mark.
     */
    private val ivColorSelect: ImageView? = view.findViewById(R.id.iv_color_select)

    init {
        if (!adapter.showPreview) {
            // The position is read at click time, so it stays correct after the holder is rebound
            // to another row.
            itemView.setOnClickListener { view ->
                adapter.selectItem(
                    adapter.getItemAt(bindingAdapterPosition),
                    bindingAdapterPosition
                )
            }
        }
    }

    override fun onBind(position: Int) {
        val value = adapter.getItemAt(position)
        ViewTintUtils.setTintColor(ivColor, value)
        if (!adapter.showPreview) {
            if (adapter.selectedPosition == position) {
                ivColorSelect?.visibility = View.VISIBLE
            } else {
                ivColorSelect?.visibility = View.INVISIBLE
            }
        }
    }

}
