/*
 * Shows one media cover inside a material's horizontal media list. The owner passes in the media
 * and its index through onItemClick, onBind loads the cover as a bitmap with Glide, and
 * onViewRecycled clears that load.
 */
package com.renvozo.chic.shop.adapter.viewholder

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMedia
import com.renvozo.chic.shop.R
import com.renvozo.chic.shop.listadapter.ShopMediaAdapter
import com.renvozo.library.util.display.DimenUtils

class ShopMediaViewHolder(
    itemView: View,
    private val adapter: ShopMediaAdapter
) : BaseViewHolder(itemView), ShopMediaListener {
    private lateinit var currentMedia: ShopMedia

    private var coverView = itemView.findViewById<ImageView>(R.id.iv_cover)

    private var position = 0

    init {
        // The width is set once, at creation, from the listener's currentIndex, or the screen
        // width when there is no listener.
        itemView.layoutParams.width = adapter.listener?.currentIndex ?: DimenUtils.getScreenWidth()
        itemView.setOnClickListener {
            // currentMedia is lateinit, so a tap before onItemClick throws despite the ?.let.
            getItem(0)?.let {
                adapter.listener?.onPlayRequested(it.materialId, position)
            }
        }
        // Stays -1 until onItemClick stores the real index.
        position = -1
    }

    override fun getItem(position: Int): ShopMedia? {
        return currentMedia
    }

    override fun onItemClick(position: Int, shopMedia: ShopMedia) {
        this.position = position
        currentMedia = shopMedia
    }

    override fun onBind(position: Int) {
        val shopMedia = getItem(0) ?: return
        GlideExt.getRequestManager(adapter.callback.getFragment())?.asBitmap()?.load(shopMedia.url)?.into(coverView)
    }

    override fun onViewRecycled() {
        Glide.with(adapter.callback.getFragment()).clear(coverView)
    }
}
