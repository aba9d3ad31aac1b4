/*
 * Shows confirmed captures as rows whose view type comes straight from each item's type field.
 * Type 2 builds a date title row, type 1 a video row, and any other value a picture row. Title
 * rows call back into formatConfirmTime for their label. Picture and video rows tint their
 * background with the item's art color.
 */
package com.renvozo.chic.art.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.art.R
import com.renvozo.chic.art.adapter.holder.ConfirmPictureViewHolder
import com.renvozo.chic.art.adapter.holder.ConfirmTitleViewHolder
import com.renvozo.chic.art.adapter.holder.ConfirmVideoViewHolder
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.GroupedConfirmAdapter
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.TimeUtils
import java.util.Calendar
import java.util.Date

class ArtConfirmAdapter(
    context: Context?,
    data: MutableList<ChicConfirmInfo>,
    callback: ConfirmContentAdapter.ContentCallback
) : GroupedConfirmAdapter(context, data, callback) {

    override fun getItemViewType(position: Int): Int = getItemAt(position).type

    /**
     * Builds "year.month  day", with two spaces before the day. The day is the day of month read
     * from the shared TimeUtils day calendar, so this call overwrites that calendar's time.
     */
    fun formatConfirmTime(confirmInfo: ChicConfirmInfo): String {
        val time = confirmInfo.time
        val date = Date(time)
        val month = TimeUtils.formatMonth(date)
        val year = TimeUtils.formatYear(date)
        // The date must be loaded first, because the get on the next line reads whatever time the
        // shared calendar holds.
        TimeUtils.getDayCalendar().time = date
        val day = TimeUtils.getDayCalendar().get(Calendar.DATE)
        return "${year}.${month}  $day"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            2 -> {
                ConfirmTitleViewHolder(BaseListAdapter.inflateView(R.layout.item_art_confirm_title_layout, parent), this)
            }
            1 -> {
                ConfirmVideoViewHolder(BaseListAdapter.inflateView(R.layout.item_art_confirm_video_layout, parent), this)
            }
            else -> {
                ConfirmPictureViewHolder(BaseListAdapter.inflateView(R.layout.item_art_confirm_picture_layout, parent), this)
            }
        }
    }
}
