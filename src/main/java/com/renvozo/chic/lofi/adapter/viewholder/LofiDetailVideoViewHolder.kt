/*
 * Video holder for the lofi detail list that adds only a reference to the album paster image in
 * its layout and inherits all binding from ConfirmVideoViewHolder.
 */
package com.renvozo.chic.lofi.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmVideoViewHolder
import com.renvozo.chic.lofi.R
import com.renvozo.chic.lofi.adapter.LofiConfirmDetailAdapter

internal class LofiDetailVideoViewHolder(
    itemView: View,
    adapter: LofiConfirmDetailAdapter
) : ConfirmVideoViewHolder(itemView, adapter) {
    val albumPasterView: ImageView = itemView.findViewById(R.id.iv_album_paster)
}
