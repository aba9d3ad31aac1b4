/*
 * Date header row. The year field shows the calendar year of the item's time, and the date field
 * shows the adapter's formatted "year.month  day" text.
 */
package com.renvozo.chic.art.adapter.holder

import android.view.View
import android.widget.TextView
import com.renvozo.chic.art.R
import com.renvozo.chic.art.adapter.ArtConfirmAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.utils.TimeUtils
import java.util.Calendar
import java.util.Date

class ConfirmTitleViewHolder(
    view: View,
    private val adapter: ArtConfirmAdapter
) : BaseViewHolder(view){

    private val tvDate: TextView = view.findViewById(R.id.tv_date)
    private val tvYear: TextView = view.findViewById(R.id.tv_year)

    override fun onBind(position: Int) {
        val confirmInfo = adapter.getItemAt(position)
        // The year is read right after the time is loaded, because formatConfirmTime then reloads
        // the same shared calendar.
        TimeUtils.getDayCalendar().time = Date(confirmInfo.time)
        tvYear.text = "${TimeUtils.getDayCalendar().get(Calendar.YEAR)}"
        tvDate.text = adapter.formatConfirmTime(confirmInfo)
    }

}
