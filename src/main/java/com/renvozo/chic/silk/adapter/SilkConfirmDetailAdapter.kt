/*
 * Supplies the detail pager's holders and the pendant images drawn over each item. Item type 1
 * gets a video holder and every other type a picture holder. The holders call getPendantPath and
 * getRequestOptions with whether the item is landscape, which picks the overlay file and how Glide
 * loads it. Images loaded by the base adapter also get 2dp rounded corners.
 */
package com.renvozo.chic.silk.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewGroup
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.adapter.ConfirmDetailAdapter
import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.glide.transformation.ClipTransformation
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.silk.R
import com.renvozo.chic.silk.adapter.holder.DetailPictureViewHolder
import com.renvozo.chic.silk.adapter.holder.DetailVideoViewHolder
import com.renvozo.chic.silk.confirm.SilkConfirmDetailFragment
import com.renvozo.library.util.display.DimenUtils
import kotlin.random.Random

class SilkConfirmDetailAdapter(context: Context?,
                               data: MutableList<ChicConfirmInfo>,
                               private val cameraConfig: ChicCameraConfig,
                               callback: ConfirmDetailAdapter.DetailCallback) :
        ConfirmDetailAdapter(context, data, callback) {

	/**
	 * Every landscape pendant load shares this instance. It clips the bitmap with
	 * ClipTransformation relative to the fragment's reference height and sizes the request to the
	 * screen width.
	 */
	private var clipOptions: RequestOptions = RequestOptions()
			.transform(ClipTransformation(Rect(37, 0, 37, 0), SilkConfirmDetailFragment.referenceHeight, 0))
			.override(DimenUtils.getScreenWidth())

	/**
	 * Portrait pendants skip clipping. override with a single size sets both width and height, so
	 * the request is a square of the screen width.
	 */
	private var plainOptions: RequestOptions = RequestOptions()
			.override(DimenUtils.getScreenWidth())

	override fun getItemViewType(position: Int): Int {
		return getItemAt(position).type
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
		return if (viewType == 1) {
			DetailVideoViewHolder(BaseListAdapter.inflateView(R.layout.item_silk_confirm_detail_video_layout, parent), this)
		} else {
			DetailPictureViewHolder(BaseListAdapter.inflateView(R.layout.item_silk_confirm_detail_picture_layout, parent), this)
		}
	}

	/**
	 * This appends to the list the base adapter builds, so any transformations already in the list
	 * run before the corners.
	 */
	override fun addTransformations(transformations: MutableList<Transformation<Bitmap>>) {
		transformations.add(RoundedCorners(DimenUtils.dpToPx(2f)))
	}

	fun getPendantPath(isTypeH: Boolean): String {
		// The upper bound of nextInt is exclusive, so each call picks one of six files, numbered 1
		// to 6, at random. Rebinding the same item may therefore show a different pendant.
		val random = Random.nextInt(1, 7)
		val basePath = "${cameraConfig.unZipPath}/UISources/Album/pendant/"
		val ratio = "$random.png"
		val option = "${random}h.png"
		// For example, a draw of 4 gives pendant/4h.png for landscape and pendant/4.png otherwise,
		// under the camera's unzipped resource folder.
		return basePath + if (isTypeH) option else ratio
	}

	/**
	 * Returns the same shared option instance on every call rather than a new one.
	 */
	fun getRequestOptions(isTypeH: Boolean): RequestOptions {
		return if (isTypeH) {
			clipOptions
		} else {
			plainOptions
		}
	}
}
