/*
 * Binds one ShopMaterial from MaterialLoopAdapter to an icon, loaded through Glide with the
 * adapter's shared request options, and to an optional name label.
 */
package com.renvozo.chic.subscribe.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.MaterialLoopAdapter

class MaterialViewHolder(itemView: View, private val adapter: MaterialLoopAdapter) :
    BaseViewHolder(itemView) {
    private val iconView = itemView.findViewById<ImageView>(R.id.iv_icon)
    private val nameView: TextView? = itemView.findViewById(R.id.tv_name)

    override fun getItem(position: Int): ShopMaterial {
        // While the adapter loops, the position wraps by modulo over the real data, so with 5
        // items the virtual position 50002 resolves to item 2.
        return adapter.getMaterialAt(position)
    }

    override fun onBind(position: Int) {
        val data = getItem(position)
        GlideExt.getRequestManager(itemView.context)?.run {
            load(data.materialIcon)?.apply(adapter.requestOptions)?.run {
                into(iconView)
            }
        }

        nameView?.text = data.name
    }
}
