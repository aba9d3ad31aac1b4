/*
 * Adds a badge icon and a duration label to the content video holder. After the parent bind, items
 * whose cameraName is "lofi" get base_live_icon with the duration hidden; all others get the
 * framework's album_video_tag with the duration shown.
 */
package com.renvozo.chic.basecamera.adapter.viewholder

import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.ConfirmContentAdapter
import com.renvozo.chic.glide.GlideExt

class VideoTagViewHolder(itemView: View, adapter: ConfirmContentAdapter) :
    ConfirmContentVideoViewHolder(itemView, adapter) {

    private val videoIcon: ImageView = itemView.findViewById(R.id.iv_video_icon)
    private val durationView: TextView = itemView.findViewById(R.id.tv_video_duration)

    override fun onBind(position: Int) {
        super.onBind(position)
        val item = getItem(position)
        val iconRes: Int
        if (item.cameraName == "lofi") {
            iconRes = R.drawable.base_live_icon
            durationView.visibility = View.GONE
        } else {
            iconRes = com.renvozo.chic.framework.R.drawable.album_video_tag
            durationView.visibility = View.VISIBLE
        }
        // Divides duration by 1000 before formatting, so 75000 becomes 75 seconds and displays as
        // "01:15". The text is set even when the label is hidden.
        durationView.text = DateUtils.formatElapsedTime(item.duration / 1000)
        // The icon loads only when a request manager is available.
        GlideExt.getRequestManager(adapter.context)?.load(iconRes)?.into(videoIcon)
    }
}
