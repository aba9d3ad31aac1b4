/*
 * Shows the confirm content list as a grid whose look and grouping follow a BaseCameraConfig and
 * material id. GroupedConfirmAdapter holds the data and drives binding, calling these overrides
 * for labels, typefaces, scale types, backgrounds and Glide transformations. The config's style
 * value switches between two paths: style 2 yields numeric year.month day labels, default
 * typefaces and, when isShowTime is also set, grouped mode, while style 1 with isShowTime picks
 * item layouts that carry a title. Item view types come straight from each ChicConfirmInfo.type,
 * and onBindHolderExtra restyles each holder after the base binds it.
 */
package com.renvozo.chic.online.confirm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.bumptech.glide.load.Transformation
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.GroupedConfirmAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmTimelineViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.basecamera.online.config.BaseCameraConfig
import com.renvozo.chic.basecamera.online.config.applyTextColor
import com.renvozo.chic.basecamera.online.config.applyTimeTextStyle
import com.renvozo.chic.basecamera.online.config.applyYearTextStyle
import com.renvozo.chic.basecamera.online.config.createBorderDrawable
import com.renvozo.chic.basecamera.online.config.createBorderTransformation
import com.renvozo.chic.basecamera.online.config.getConfirmBgColor
import com.renvozo.chic.basecamera.online.config.getGridColumns
import com.renvozo.chic.basecamera.online.config.getGridSpacing
import com.renvozo.chic.basecamera.online.config.isShowTime
import com.renvozo.chic.basecamera.online.config.style
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.online.R
import com.renvozo.chic.online.config.MaterialUiHelper
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.ttf.TypefaceLoader
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.chic.utils.convertIntDimen
import com.renvozo.chic.utils.convertIntToPx
import com.renvozo.chic.widget.RectFrameLayout
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import java.util.Calendar
import java.util.Date

open class OnlineConfirmContentAdapter(
        context: Context?,
        data: MutableList<ChicConfirmInfo>,
        private val onlineConfig: BaseCameraConfig,
        private val materialId: String,
        callback: ConfirmContentAdapter.ContentCallback
) : GroupedConfirmAdapter(context, data, callback) {

    override fun getBackground(position: Int): GradientDrawable? {
        return onlineConfig.createBorderDrawable(position)
    }

    override fun createLabel(info: ChicConfirmInfo): SpannableString {
        // Style 2 uses the numeric getDateText form. Every other style formats the date with
        // TimeUtils' getDateFormat().
        if (onlineConfig.style == 2) {
            return SpannableString(getDateText(info))
        }
        val date = Date(info.time)
        val label = TimeUtils.run {
            val label = getDateFormat().format(date)
            calendar.time = date
            label
        }
        return SpannableString(label.toString())
    }

    /**
     * Builds the year, a period, the month, two spaces, then the day of the month, which is read
     * from TimeUtils' calendar after it is pointed at this date. For day 7, the text ends in two
     * spaces and 7.
     */
    private fun getDateText(info: ChicConfirmInfo): String {
        val date = Date(info.time)
        TimeUtils.run {
            val month = formatMonth(date)
            val year = formatYear(date)
            calendar.time = date
            val day = calendar[Calendar.DATE]
            return "$year.$month  $day"
        }
    }

    /**
     * Style 2 shows only the year, taken from the calendar once it is set to this date. Other
     * styles show the month abbreviation, a space, the day of the month and two trailing spaces,
     * so the 9th gives the abbreviation followed by " 9  ".
     */
    override fun createSubLabel(info: ChicConfirmInfo): SpannableString {
        val date = Date(info.time)
        if (onlineConfig.style == 2) {
            return SpannableString(
                TimeUtils.run {
                    calendar.time = date
                    calendar[Calendar.YEAR]
                }.toString()
            )
        }
        val text = TimeUtils.run {
            val month = getMonthAbbreviation(date)
            calendar.time = date
            val day = calendar[Calendar.DATE]
            "$month $day  "
        }
        return SpannableString(text)
    }

    override fun getImageScaleType(): ImageView.ScaleType {
        return MaterialUiHelper.getScaleType(materialId, onlineConfig)
    }

    /**
     * Style 2 returns null so the base keeps its default face. Other styles load the Chillax
     * regular font asset, and getSecondaryTypeface loads the semibold one.
     */
    override fun getPrimaryTypeface(): Typeface? {
        if (onlineConfig.style == 2) {
            return null
        }
        return TypefaceLoader.loadTypeface("fonts/Chillax-Regular.otf")
    }

    override fun getSecondaryTypeface(): Typeface? {
        if (onlineConfig.style == 2) {
            return null
        }
        return TypefaceLoader.loadTypeface("fonts/Chillax-Semibold.otf")
    }

    override fun getScaleType(): ScaleType {
        return MaterialUiHelper.getMediaScaleType(materialId, onlineConfig)
    }

    override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
        super.addTransformations(transformations)
        onlineConfig.createBorderTransformation()?.run { transformations.add(this) }
    }

    /**
     * The view type is the stored type of the item at that position, which onCreateViewHolder maps
     * to a layout.
     */
    override fun getItemViewType(position: Int): Int {
        return getItemAt(position).type
    }

    /**
     * Grouping is on only when the time is shown and style is 2. Style 2 with isShowTime off stays
     * ungrouped, even though its labels still use the style 2 format.
     */
    override fun isGroupedMode(): Boolean = isStyleTwo()

    override fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
        // After super binds, both content holder types get the card colour and corners plus title
        // and subtitle styles. The timeline holder only gets its year and date texts styled.
        super.onBindHolderExtra(viewHolder, chicConfirmInfo)
        when (viewHolder) {
            is ConfirmContentViewHolder -> {
                viewHolder.contentView.applyCardStyle(chicConfirmInfo)
                onlineConfig.applyTextColor(viewHolder.titleIndicator, true)
                onlineConfig.applyYearTextStyle(viewHolder.title)
                onlineConfig.applyTimeTextStyle(viewHolder.subtitle)
            }
            is ConfirmTimelineViewHolder -> {
                onlineConfig.applyYearTextStyle(viewHolder.year)
                onlineConfig.applyTimeTextStyle(viewHolder.date)
            }
            is ConfirmContentVideoViewHolder -> {
                viewHolder.contentView.applyCardStyle(chicConfirmInfo)
                onlineConfig.applyTextColor(viewHolder.titleIndicator, true)
                onlineConfig.applyYearTextStyle(viewHolder.title)
                onlineConfig.applyTimeTextStyle(viewHolder.subtitle)
            }
        }
    }

    private fun isStyleTwo(): Boolean {
        return onlineConfig.isShowTime && onlineConfig.style == 2
    }

    private fun isStyleOne(): Boolean {
        return onlineConfig.isShowTime && onlineConfig.style == 1
    }

    /**
     * A CardView gets the background colour, a radius from getGridSpacing() and an elevation from
     * getGridColumns(), both through convertIntDimen(). Other views get the colour, and a
     * RectFrameLayout also gets the grid spacing, converted to px, as its corner radius.
     */
    private fun View.applyCardStyle(info: ChicConfirmInfo) {
        if (this is CardView) {
            setCardBackgroundColor(info.getConfirmBgColor(onlineConfig))
            radius = onlineConfig.getGridSpacing().convertIntDimen()
            cardElevation = onlineConfig.getGridColumns().convertIntDimen()
        } else {
            setBackgroundColor(info.getConfirmBgColor(onlineConfig))
            if (this is RectFrameLayout) {
                setCornerRadius(onlineConfig.getGridSpacing().convertIntToPx())
            }
        }
    }

    // View type 1 is a video, 2 a title row, anything else a picture
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            1 -> {
                // Style 1 with the time shown picks the layout that carries a title; otherwise the
                // plain video layout is used. The picture branch below makes the same choice.
                val itemLayout = if (isStyleOne()) {
                    R.layout.item_online_confirm_video_title_layout
                } else {
                    R.layout.item_online_confirm_video_layout
                }
                ConfirmContentVideoViewHolder(BaseListAdapter.inflateView(itemLayout, parent), this)
            }
            2 -> {
                ConfirmTimelineViewHolder(
                    BaseListAdapter.inflateView(
                        R.layout.item_online_confirm_title_layout,
                        parent
                    ), this
                )
            }
            else -> {
                val itemLayout = if (isStyleOne()) {
                    R.layout.item_online_confirm_picture_title_layout
                } else {
                    R.layout.item_online_confirm_picture_layout
                }
                ConfirmContentViewHolder(BaseListAdapter.inflateView(itemLayout, parent), this)
            }
        }
    }
}
