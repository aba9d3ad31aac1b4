/*
 * Adds a title and subtitle band above the detail preview, styled by the DetailTitleConfig that
 * getTimeConfig returns (config1 unless overridden). onPreviewReady inflates the config's layout
 * into extra_container, applies fonts, colour and text size, offsets the container by extraHeight
 * and fills the texts. The texts are refreshed again on page changes and on resume; before
 * onPreviewReady the text views are null, so those refreshes change nothing.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.data.bean.PreViewInfoBean
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.ttf.TypefaceLoader
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.chic.utils.setBackgroundColorByTag
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

abstract class ConfirmDetailExtraFragment : BaseConfirmDetailFragment() {
    companion object {
        /**
         * titleStyle 0 makes onPreviewReady and updateTexts return early.
         */
        val defaultConfig = DetailTitleConfig(0, 0, 0)
        /**
         * Styles 1 and 2 each reserve 48 dp, converted to px, which onPreviewReady subtracts from
         * the container's top margin.
         */
        val config1 = DetailTitleConfig(
            1,
            R.layout.confirm_detial_extra_time_1_layout,
            DimenUtils.dpToPx(48f)
        )
        val config2 = DetailTitleConfig(
            2,
            R.layout.confirm_detial_extra_time_2_layout,
            DimenUtils.dpToPx(48f)
        )
    }

    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var extraContainer: ViewGroup? = null

    /**
     * One formatter per fragment; the pattern is applied before each style 2 format.
     */
    private val dateFormat = SimpleDateFormat()

    open fun getTimeConfig(): DetailTitleConfig {
        return config1
    }

    private fun formatDate(info: ChicConfirmInfo): String {
        // A non-empty title overrides every style, including the date formats below.
        if (getTimeConfig().title.isNotEmpty()) {
            return getTimeConfig().title
        }

        val date = Date(info.time)
        return when (getTimeConfig().titleStyle) {
            // Sets the shared TimeUtils day calendar, then appends the day of month and two trailing
            // spaces to the formatted day.
            1 -> {
                // For example, an abbreviation "Tue" with day of month 5 yields "Tue 5  ".
                val format = TimeUtils.getWeekdayAbbreviation(date)
                TimeUtils.getDayCalendar().time = date
                "$format ${TimeUtils.getDayCalendar()[Calendar.DAY_OF_MONTH]}  "
            }

            2 -> {
                // Produces year, month and day separated by dots, with month and day zero-padded.
                dateFormat.applyPattern("yyyy.MM.dd")
                dateFormat.format(date)
            }

            else -> ""
        }
    }

    private fun formatSubTitle(info: ChicConfirmInfo): String {
        // Unlike the title, the subtitle respects enabled; style 2 without an override gets an
        // empty subtitle.
        if (getTimeConfig().enabled) {
            if (getTimeConfig().subTitle.isNotEmpty()) {
                return getTimeConfig().subTitle
            }

            if (getTimeConfig().titleStyle == 1) {
                val date = Date(info.time)
                return TimeUtils.timeFormat.format(date)
            }
        }
        return ""
    }

    private fun updateTexts() {
        if (getTimeConfig().titleStyle == 0) {
            return
        }
        // Nothing is updated while no current item exists.
        val info = getCurrentInfo() ?: return
        titleView?.text = formatDate(info)
        subTitleView?.text = formatSubTitle(info)
    }

    override fun onPreviewReady(view: View, previewInfo: PreViewInfoBean) {
        if (getTimeConfig().titleStyle == 0) {
            return
        }
        extraContainer = view.findViewById(R.id.extra_container)
        // Because a root is passed, the layout is attached to extraContainer and the returned view
        // is that container; only if the container is missing is it the detached layout itself.
        val titleLayout = View.inflate(view.context, getTimeConfig().layoutId, extraContainer)
        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_sub_title)
        if (getTimeConfig().titleStyle == 1) {
            titleView?.typeface =
                TypefaceLoader.loadTypeface("fonts/Chillax-Semibold.otf")
            subTitleView?.typeface =
                TypefaceLoader.loadTypeface("fonts/Chillax-Regular.otf")
        }

        getTimeConfig().apply {
            // Zero means unset for both bgColor and textSize; bgColor is also used as the text
            // colour.
            if (bgColor != 0) {
                titleView?.setTextColor(bgColor)
                subTitleView?.setTextColor(bgColor)
                titleLayout.setBackgroundColorByTag(
                    ResourceUtils.getString(R.string.tag_bg_color),
                    bgColor
                )
            }
            if (textSize != 0) {
                // textSize is read as sp and converted to px, hence COMPLEX_UNIT_PX.
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.spToPx(textSize.toFloat()))
                subTitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.spToPx(textSize.toFloat()))
            }
        }

        (extraContainer?.layoutParams as? ViewGroup.MarginLayoutParams)?.also { params ->
            params.topMargin =
                previewInfo.extraViewLocation[1] - getTimeConfig().extraHeight
        }
        // The top margin set above is extraViewLocation[1] minus extraHeight, e.g. 600 - 144 = 456
        // px; requestLayout applies it together with the new styling.
        titleLayout.requestLayout()
        extraContainer?.visibility = View.VISIBLE

        // Fills the texts now, since earlier refreshes ran before these views existed.
        updateTexts()
    }

    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        updateTexts()
    }

    override fun onResume() {
        super.onResume()
        updateTexts()
    }
}
