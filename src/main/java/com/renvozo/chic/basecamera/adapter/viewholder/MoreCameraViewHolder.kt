/*
 * Binds one MoreCameraItem from the adapter into a cell, showing its icon, name, selection marker,
 * tag badge and download indicator. A full bind in onBind refreshes every part. onBindPayloads
 * with the Int payload 1 refreshes only the download indicator. A click reads the holder's current
 * binding position and passes it to adapter.callback.onItemSelected. A single rotation animator is
 * created lazily per holder, reused across rebinds, and cancelled when the progress view is hidden
 * or the holder is recycled.
 */
package com.renvozo.chic.basecamera.adapter.viewholder

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.MoreCameraAdapter
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.viewmodel.MoreCameraItem
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.display.DimenUtils

/**
 * 更多相机 ViewHolder
 */
class MoreCameraViewHolder(itemView: View, val adapter: MoreCameraAdapter) : BaseViewHolder(itemView) {
    private val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
    private val nameView: TextView = itemView.findViewById(R.id.tv_name)
    private val selectIconView: View = itemView.findViewById(R.id.select_icon)
    private val tagView: TextView = itemView.findViewById(R.id.tv_tag)
    private val progressContainer: View = itemView.findViewById(R.id.progress_container)
    private val progressIconView: ImageView = itemView.findViewById(R.id.iv_progress)
    private val downloadIconView: ImageView = itemView.findViewById(R.id.iv_download_icon)

    /**
     * Null until progress is first shown; afterwards the same animator is restarted for whatever
     * item this holder displays.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * The listener is set once, so the position is read when the click happens rather than
     * captured here, since the holder is rebound to other positions.
     */
    init {
        itemView.setOnClickListener { view ->
            onItemClicked(this, view)
        }
    }

    private fun onItemClicked(holder: MoreCameraViewHolder, view: View) {
        // NO_POSITION occurs when the item was removed or the adapter is mid-update; such clicks
        // are dropped.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        holder.adapter.callback.onItemSelected(holder.bindingAdapterPosition)
    }

    private fun setProgressVisible(visible: Boolean) {
        if (visible) {
            // Returning here keeps repeated binds of an item whose spinner is already shown from
            // calling start on the animator again.
            if (progressContainer.visibility == View.VISIBLE) {
                return
            }

            progressContainer.visibility = View.VISIBLE

            if (rotationAnimator == null) {
                // A full 0 to 360 degree turn every 1100 ms, linear and repeating forever, gives a
                // constant-speed spin with no easing at the loop point.
                rotationAnimator = ObjectAnimator.ofFloat(progressIconView, "rotation", 0f, 360f).apply {
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    duration = 1_100
                }
            }
            rotationAnimator?.start()
        } else {
            // The animation repeats forever, so hiding the container alone would leave it running.
            rotationAnimator?.cancel()

            progressContainer.visibility = View.GONE
        }
    }

    /**
     * Picks spinner, download icon or neither; a null material hides both.
     */
    private fun updateDownloadState(material: ShopMaterial?) {
        if (material == null) {
            progressContainer.visibility = View.GONE
            downloadIconView.visibility = View.GONE
            return
        }

        // Example: isDownloading true and isUpdatable false shows the spinner. If isUpdatable is
        // true, the spinner is hidden even while downloading, and canUse decides the icon.
        if ((material.isDownloading || material.isDataValid) && !material.isUpdatable) {
            setProgressVisible(true)
        } else {
            setProgressVisible(false)

            if (!material.canUse()) {
                downloadIconView.visibility = View.VISIBLE
                return
            }
        }

        // Reached when the spinner is shown or the material can already be used.
        downloadIconView.visibility = View.GONE
    }

    /**
     * Priority: pending VIP on a charge bean, then charge bean, LTO, hot, new.
     */
    private fun updateTag(material: ShopMaterial?) {
        if (material == null) {
            tagView.visibility = View.GONE
            return
        }

        var tagText: CharSequence = ""
        var tagBackgroundRes = 0
        // This case sets the view directly and returns, skipping the shared styling below.
        if (SubscribeCache.isPendingVip() && material.isChargeBean) {
            tagText = ResourceUtils.getString(R.string.subscribe_vip_free_try_tag)

            tagView.text = tagText
            tagView.background = adapter.vipTagBackground

            tagView.visibility = View.VISIBLE
            return
        } else if (material.isChargeBean) {
            tagText = ResourceUtils.getString(R.string.VIP)
        } else if (material.isLTO()) {
            tagText = ResourceUtils.getString(R.string.subscribe_vip_free_try_tag)
        } else if (material.hasHotTag == true) {
            tagBackgroundRes = R.drawable.more_camera_tag_hot_icon
        } else if (material.hasNewTag == true) {
            tagBackgroundRes = R.drawable.more_camera_tag_new_icon
        }

        // A nonzero drawable means a hot or new icon tag, whose artwork replaces any text.
        if (tagBackgroundRes != 0) {
            tagView.text = ""
            tagView.setBackgroundResource(tagBackgroundRes)
        } else if (tagText.isNotEmpty()) {
            tagView.text = tagText
            tagView.background = adapter.vipTagBackground
        } else {
            tagView.text = ""
            tagView.background = null
        }
        // The view stays visible even with no tag, but it then has empty text and no background.
        tagView.visibility = View.VISIBLE
    }

    override fun getItem(position: Int): MoreCameraItem {
        return adapter.getItemAt(position)
    }

    override fun onBind(position: Int) {
        val item = getItem(position)

        // A nonzero resource is a built-in icon; zero falls back to loading the material icon
        // through Glide, and nothing loads if no request manager is returned.
        if (item.getIconRes() != 0) {
            iconView.setImageResource(item.getIconRes())
        } else {
            GlideExt.getRequestManager(itemView.context)?.load(item.getMaterialIcon())
                ?.apply(adapter.glideOptions)?.into(iconView)
        }

        nameView.text = item.getName()

        // Padding is reset for non-shop items because a reused holder would otherwise keep the 6
        // dp shop padding.
        if (item.isShop()) {
            val padding = DimenUtils.dpToPx(6F)
            iconView.setPadding(padding, padding, padding, padding)
        } else {
            iconView.setPadding(0, 0, 0, 0)
        }

        val selected = ChicCameraConfigManager.isCurrentCamera(item.getType(), item.getMaterial())
        // INVISIBLE rather than GONE keeps the marker's layout space, so the cell does not shift
        // when selection changes.
        selectIconView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        nameView.isSelected = selected

        updateTag(item.getMaterial())

        updateDownloadState(item.getMaterial())
    }

    /**
     * Each payload equal to Int 1 reruns updateDownloadState; other payloads do nothing here.
     */
    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        for (payload in payloads) {
            if (payload is Int && payload == 1) {
                updateDownloadState(getItem(position).getMaterial())
            }
        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()

        // Stops the endless spin before this holder is reused for another item.
        setProgressVisible(false)
    }

}
