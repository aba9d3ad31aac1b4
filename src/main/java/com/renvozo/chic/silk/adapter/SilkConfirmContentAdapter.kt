/*
 * Adapts the confirm list to grouped mode. Each item's stored type picks a video, timeline-title
 * or picture holder, each with its own layout. Both image and player scaling are center-crop.
 * Group labels are built from the item's timestamp through TimeUtils, and the day calendar is set
 * to that time right before each field is read.
 */
package com.renvozo.chic.silk.adapter

import android.content.Context
import android.text.SpannableString
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.basecamera.adapter.GroupedConfirmAdapter
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmTimelineViewHolder
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.silk.R
import com.renvozo.chic.utils.TimeUtils
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import java.util.Calendar
import java.util.Date

class SilkConfirmContentAdapter(context: Context?,
		data: MutableList<ChicConfirmInfo>,
		callback: ConfirmContentAdapter.ContentCallback) :
		GroupedConfirmAdapter(context, data, callback) {

	/**
	 * The row type comes straight from the item, so the cases in onCreateViewHolder depend on the
	 * stored type values.
	 */
	override fun getItemViewType(position: Int): Int {
		return getItemAt(position).type
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
		// Type 1 gets the video holder and type 2 the timeline title holder. Any other value,
		// including an unknown one, falls back to the picture holder.
		return when (viewType) {
			1 -> {
				ConfirmContentVideoViewHolder(BaseListAdapter.inflateView(R.layout.item_silk_confirm_video_layout, parent), this)
			}
			2 -> {
				ConfirmTimelineViewHolder(BaseListAdapter.inflateView(R.layout.item_base_confirm_title_layout, parent), this)
			}
			else -> {
				ConfirmContentViewHolder(
						BaseListAdapter.inflateView(R.layout.item_silk_confirm_picture_layout, parent),
						this
				)
			}
		}
	}


	override fun isGroupedMode(): Boolean {
		return true
	}

	override fun getImageScaleType(): ImageView.ScaleType {
		return ImageView.ScaleType.CENTER_CROP
	}

	override fun getScaleType(): ScaleType {
		return ScaleType.CENTER_CROP
	}

	override fun onBindHolderExtra(holder: BaseViewHolder, bean: ChicConfirmInfo) {
		super.onBindHolderExtra(holder, bean)
		if (holder is ConfirmTimelineViewHolder) {
		}
	}

	override fun createLabel(bean: ChicConfirmInfo): SpannableString {
		return SpannableString(buildTitle(bean))
	}

	/**
	 * The label text is the year, a dot, the month, two spaces, then the day of the month.
	 * TimeUtils formats the year and month.
	 */
	private fun buildTitle(bean: ChicConfirmInfo): String {
		val date = Date(bean.time)
		val month = TimeUtils.formatMonth(date)
		val year = TimeUtils.formatYear(date)
		// The calendar's time must be set before DAY_OF_MONTH is read; otherwise the day would
		// come from whatever time the calendar last held.
		TimeUtils.getDayCalendar().time = date
		return "$year.$month  ${TimeUtils.getDayCalendar()[Calendar.DAY_OF_MONTH]}"
	}

	override fun createSubLabel(bean: ChicConfirmInfo): SpannableString {
		// This uses the same set-then-read order as buildTitle, but the sub-label holds only the
		// year number.
		TimeUtils.getDayCalendar().time = Date(bean.time)
		return SpannableString("${TimeUtils.getDayCalendar()[Calendar.YEAR]}")
	}

}
