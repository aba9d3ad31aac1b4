/*
 * Gives the confirm list built by ConfirmContentAdapter its Millennium look. It supplies two
 * Chillax typefaces, a date sub-label and a time label for each ChicConfirmInfo, and a picture or
 * video view holder chosen by the item's stored type. The label builders turn info.time into a
 * Date and format it through TimeUtils. TimeUtils keeps one shared day calendar, so these builders
 * and any other code using it must not run at the same time.
 */
package com.renvozo.chic.millennium.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.view.ViewGroup
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.millennium.R
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.ttf.TypefaceLoader
import com.renvozo.chic.utils.TimeUtils
import java.util.Calendar
import java.util.Date

class MillenniumConfirmContentAdapter(
    context: Context?,
    data: MutableList<ChicConfirmInfo>,
    callback: ConfirmContentAdapter.ContentCallback,
) : ConfirmContentAdapter(context, data, callback) {

    override fun getPrimaryTypeface(): Typeface? =
        TypefaceLoader.loadTypeface("fonts/Chillax-Regular.otf")
    override fun getSecondaryTypeface(): Typeface? =
        TypefaceLoader.loadTypeface("fonts/Chillax-Semibold.otf")

    /**
     * The result is formatDate's text, one space, the day of month and two trailing spaces. For
     * example, day 7 makes the string end in " 7  ".
     */
    override fun createSubLabel(info: ChicConfirmInfo): SpannableString {
        val date = Date(info.time)
        val dMM = TimeUtils.formatDate(info.time)
        // TimeUtils.getDayCalendar() is shared state. It is set and then read at once, so nothing else may
        // change it in between.
        TimeUtils.getDayCalendar().time = date
        val d = TimeUtils.getDayCalendar().get(Calendar.DAY_OF_MONTH).toString()
        return SpannableString("$dMM $d  ")
    }

    /**
     * Formats only the time of day with TimeUtils.timeFormat. The shared calendar is also set to
     * this date, but nothing here reads it back.
     */
    override fun createLabel(info: ChicConfirmInfo): SpannableString {
        val date = Date(info.time)
        val txt = TimeUtils.timeFormat.format(date)
        TimeUtils.getDayCalendar().time = date
        return SpannableString(txt)
    }

    /**
     * Passes each item's own type through so that onCreateViewHolder can pick the layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // view type 1 is a video item
        return if (viewType == 1) {
            ConfirmContentVideoViewHolder(
                BaseListAdapter.inflateView(R.layout.item_millennium_confirm_video_layout, parent),
                this
            )
        } else {
            ConfirmContentViewHolder(
                BaseListAdapter.inflateView(R.layout.item_millennium_confirm_picture_layout, parent),
                this
            )
        }
    }
}
