/*
 * Picture row of the confirmation list. It paints the whole row with the item's art color, when
 * there is one, before the base holder binds the content.
 */
package com.renvozo.chic.art.adapter.holder

import android.view.View
import com.renvozo.chic.art.adapter.ArtConfirmAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder

class ConfirmPictureViewHolder(itemView: View, adapter: ArtConfirmAdapter) : ConfirmContentViewHolder(itemView, adapter){
    override fun onBind(position: Int) {
        getItem(position).artColorInfo?.let {
            itemView.setBackgroundColor(it.color)
        }
        super.onBind(position)
    }
}
