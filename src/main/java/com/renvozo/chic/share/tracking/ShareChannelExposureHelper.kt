/*
 * Reports which share channels were shown in the share panel's list. The base helper supplies
 * positions, this class pairs each one with its adapter item, and onExposed logs them all as one
 * event.
 */
package com.renvozo.chic.share.tracking

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.share.adapter.ShareAdapter
import com.renvozo.chic.share.entity.ShareEntity
import com.renvozo.chic.utils.RecyclerViewExposureHelper

class ShareChannelExposureHelper(lifecycleOwner: LifecycleOwner, recyclerView: RecyclerView, private val adapter: ShareAdapter) : RecyclerViewExposureHelper<ShareEntity>(lifecycleOwner, recyclerView) {

    override fun isExposureEnabled(): Boolean {
        return false
    }

    override fun getExposedItem(position: Int): Pair<Int, ShareEntity> {
        return position to adapter.getItemAt(position)
    }

    /**
     * Joins channel names with commas into one value. For example, ids "weixin" and "sina" give
     * "微信好友,新浪微博", and an empty list logs an empty string.
     */
    override fun onExposed(positionData: List<Pair<Int, ShareEntity>>) {
        val builder = StringBuilder()
        positionData.forEachIndexed { index, data ->
            builder.append(ShareAnalytics.getChannelName(data.second.shareId))
            if (index < positionData.size - 1) {
                builder.append(",")
            }
        }
        ShareAnalytics.trackChannelExposure(builder.toString())
    }
}
