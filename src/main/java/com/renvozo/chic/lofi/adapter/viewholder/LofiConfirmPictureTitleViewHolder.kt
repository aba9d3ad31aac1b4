/*
 * Title holder for picture items in the lofi confirm list. It exposes the date label that the
 * adapter fills on bind, and applies the adapter's secondary typeface once at construction,
 * keeping the layout font when that typeface is null.
 */
package com.renvozo.chic.lofi.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.lofi.R

internal class LofiConfirmPictureTitleViewHolder(
    itemView: View,
    adapter: ConfirmContentAdapter
) : ConfirmContentViewHolder(itemView, adapter) {

    val dateView: TextView = itemView.findViewById(R.id.tv_media_date)

    init {
        adapter.getSecondaryTypeface()?.let {
            dateView.typeface = it
        }
    }
}
