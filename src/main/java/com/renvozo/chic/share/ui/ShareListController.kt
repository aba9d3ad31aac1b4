/*
 * Fills the dialog's horizontal channel list and handles its clicks. Five channels are listed, or
 * four when AppSwitches.isGoogleChannel drops "sina". A click is first throttled, then tracked
 * with the dialog's material, and only then forwarded to ShareDialog.share. The back icon
 * dismisses the dialog.
 */
package com.renvozo.chic.share.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.share.R
import com.renvozo.chic.share.adapter.ShareAdapter
import com.renvozo.chic.share.dialog.ShareDialogBinding
import com.renvozo.chic.share.entity.ShareEntity
import com.renvozo.chic.share.tracking.ShareAnalytics
import com.renvozo.chic.share.tracking.ShareChannelExposureHelper
import com.renvozo.library.util.display.DimenUtils

internal class ShareListController(private val binding: ShareDialogBinding, private val dialog: ShareDialog) : View.OnClickListener {
    /**
     * The list is filled in init before the adapter is built, so the adapter receives every item.
     */
    private val items = arrayListOf<ShareEntity>()
    private var adapter : ShareAdapter? = null

    init {
        addShareItems()
        setupRecycler()
        binding.ivBack.setOnClickListener(this)
    }

    private fun addShareItems() {
        items.add(ShareEntity("weixincircle", R.drawable.common_share_pyq_icon, R.string.share_pyq_name))
        items.add(ShareEntity("weixin", R.drawable.common_share_wx_icon, R.string.share_wx_name))
        items.add(ShareEntity("qq_friend", R.drawable.common_share_qq_icon, R.string.share_qq_name))
        items.add(ShareEntity("qqzone", R.drawable.common_share_qqzone_icon, R.string.share_qq_zone_name))
        if (!AppSwitches.isGoogleChannel) {
            items.add(ShareEntity("sina", R.drawable.common_share_wb_icon, R.string.share_sina_name))
        }
    }

    private fun setupRecycler() {
        binding.rvShare.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
        adapter = ShareAdapter(items, object : ShareAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: ShareEntity) {
                // When shouldThrottle(500) reports true, the click is ignored, so neither tracking
                // nor sharing happens.
                if (BaseActivity.shouldThrottle(500)) {
                    return
                }
                ShareAnalytics.trackChannelClick(
                    ShareAnalytics.getChannelName(data.shareId),
                    dialog.getMaterial()
                )
                dialog.share(data)
            }
        })
        // Center five 74dp items horizontally
        val span = (DimenUtils.getScreenWidth() - DimenUtils.dpToPxFloat(74f) * 5) / 2f
        binding.rvShare.setPadding(span.toInt(), 0, span.toInt(), 0)
        binding.rvShare.adapter = adapter
        // The exposure helper follows the dialog's view lifecycle. adapter!! cannot fail because
        // the adapter was assigned a few lines above.
        ShareChannelExposureHelper(dialog.viewLifecycleOwner, binding.rvShare, adapter!!)
    }

    override fun onClick(view: View?) {
        // Only the back icon's id acts, and clicks on any other view are ignored.
        when (view?.id) {
            R.id.iv_dialog_back -> {
                dialog.dismissDialog()
            }
        }
    }
}
