/*
 * Serves as a base for date-labelled confirm lists. It labels each item with its capture date and
 * time, and it sizes picture and video rows so their width keeps the media's aspect ratio at the
 * adapter's view height. As in the sibling adapters, the view type comes from the item's type
 * field.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import android.text.SpannableString
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.library.util.display.DimenUtils
import java.text.DateFormat
import java.util.Date
import java.util.Locale

abstract class ConfirmDateAdapter(
    context: Context?,
    data: MutableList<ChicConfirmInfo>,
    callback: ConfirmContentAdapter.ContentCallback
) : ConfirmContentAdapter(context, data, callback) {

    override fun getItemViewType(position: Int): Int {
        val data = getItemAt(position)
        return data.type
    }

    override fun createSubLabel(confirmInfo: ChicConfirmInfo): SpannableString {
        val date = Date(confirmInfo.time)
        val format = TimeUtils.timeFormat
        val hour = format.format(date)

        // The MEDIUM English form is "<month> <day>, <year>". The text before the first space is
        // the month, and the text between that space and the comma is the day number, so the year
        // is dropped.
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH)
        val dateText = dateFormat.format(date)
        val first = dateText.substringBefore(" ")
        val day = dateText.substringAfter(" ").substringBefore(",")
        // The suffix is the English ordinal for the day, giving e.g. "<month> .<day>st <time>".
        val text = "$first .$day" + ordinalSuffix(day) + " $hour"
        return SpannableString(text)
    }


    private fun ordinalSuffix(day: String): String {
        // A day that fails to parse falls back to "th". Days 11, 12 and 13 also take "th" because
        // their remainder by 100 lies in 11..13, while 21 gives "st" and 22 gives "nd" from the
        // last digit.
        val n = day.trim().toIntOrNull() ?: return "th"
        if (n % 100 in 11..13) return "th"
        return when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    open fun getHorizontalPadding(): Int {
        return DimenUtils.dpToPx(28.5f)
    }

    /**
     * Scales the media width by contentHeight / height. For example, a 1080 by 1920 item with a
     * view height of 657 px and 57 px padding gives 1080 * 600 / 1920 = 337.5. Because width is a
     * Float, a zero height yields Infinity or NaN rather than throwing.
     */
    open fun getItemWidth(data: ChicConfirmInfo): Float {
        val width = data.width * 1F
        val height = data.height
        val pagerHeight = viewHeight
        // The horizontal padding is subtracted from the view height.
        val horizontalPadding = getHorizontalPadding()
        val contentHeight = pagerHeight - horizontalPadding
        return width * contentHeight / height
    }

    override fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
        // Only content rows are resized; other holders keep their layout width.
        if (viewHolder is ConfirmContentViewHolder || viewHolder is ConfirmContentVideoViewHolder) {
            val itemWidth = getItemWidth(chicConfirmInfo)
            viewHolder.itemView.layoutParams.width = itemWidth.toInt()
        }
    }
}
