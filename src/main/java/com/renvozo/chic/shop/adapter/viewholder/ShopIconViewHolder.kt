/*
 * Shows one material's icon in a looping list. onBind gets the material for the position from the
 * MaterialLoopAdapter, then loads its shopIcon into the icon view with Glide, using the adapter's
 * shared request options.
 */
package com.renvozo.chic.shop.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.R
import com.renvozo.chic.subscribe.adapter.MaterialLoopAdapter

class ShopIconViewHolder (
    itemView: View,
    private val adapter: MaterialLoopAdapter
) : BaseViewHolder(itemView) {
    private val iconView = itemView.findViewById<ImageView>(R.id.iv_notable_icon)

    override fun getItem(position: Int): ShopMaterial = adapter.getMaterialAt(position)

    override fun onBind(position: Int) {
        val item = getItem(position)
        // If any step of the chain returns null, no image is loaded for this bind.
        GlideExt.getRequestManager(itemView.context)?.load(item.shopIcon)?.apply(adapter.requestOptions)?.into(iconView)
    }
}
