package com.renvozo.chic.basecamera.adapter.viewholder

import android.view.View
import android.widget.TextView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo

/**
 * The day header of the grouped confirm gallery (type 2): the adapter's label and sub-label of the
 * day's first item.
 */
class ConfirmTimelineViewHolder(itemView: View, val adapter: ConfirmContentAdapter) :
    BaseViewHolder(itemView) {

    val year: TextView? = itemView.findViewById(R.id.tv_year)
    val date: TextView? = itemView.findViewById(R.id.tv_date)

    override fun getItem(position: Int): ChicConfirmInfo = adapter.getItemAt(position)

    override fun onBind(position: Int) {
        val info = getItem(position)
        year?.text = adapter.createLabel(info)
        date?.text = adapter.createSubLabel(info)
        adapter.onBindHolderExtra(this, info)
    }
}
