/*
 * Binds shop materials into a grid whose cells can play video, and lets the owner drive those
 * players as a group. Each group method walks every adapter position and acts only on holders that
 * findViewHolderForAdapterPosition returns, that is those currently laid out; off-screen positions
 * yield null and are skipped. Players are also released one at a time as views are recycled, and
 * weakly held VideoPlayManagers can be released together.
 */
package com.renvozo.chic.shop.listadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.R
import com.renvozo.chic.shop.adapter.viewholder.ShopMaterialViewHolder
import com.renvozo.chic.shop.player.PlayerHost
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.library.util.Debug.Debug
import java.lang.ref.WeakReference

class ShopMaterialAdapter(
    dataList: MutableList<ShopMaterial>,
    val spanCount: Int,
    private val recyclerView: RecyclerView,
    val isAutoPlay: Boolean,
    private val callback: PlayerHost
) : BaseListAdapter<ShopMaterial>(dataList) {

    val recycledViewPool = RecyclerView.RecycledViewPool()
    /**
     * 2dp converted to pixels.
     */
    val itemSpace = com.renvozo.library.util.display.DimenUtils.dpToPx(2.0f)
    /**
     * Held weakly so a listed manager can still be garbage-collected; releaseVideoPlayers skips
     * entries whose manager is gone.
     */
    val videoPlayManagers: MutableList<WeakReference<VideoPlayManager>> = ArrayList()
    var listener: ShopMaterialListener? = null

    fun onLifecycleResume() {
        itemList.forEachIndexed { index, _ ->
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(index)
            if (viewHolder is ShopMaterialViewHolder) {
                viewHolder.playVideo()
            }
        }
    }

    fun getPlayerHost(): PlayerHost {
        return callback
    }

    fun releaseVideoPlayers() {
        videoPlayManagers.forEach {
            val videoPlayManager = it.get()
            videoPlayManager ?: return@forEach
            videoPlayManager.releaseAllComponents()
        }
        // The list is emptied after releasing, so a second call does nothing until new managers
        // are added.
        videoPlayManagers.clear()
    }

    fun pauseHolders() {
        itemList.forEachIndexed { index, _ ->
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(index)
            if (viewHolder is ShopMaterialViewHolder) {
                viewHolder.pauseVideo()
            }
        }
    }

    fun refreshHoldersLater() {
        // Posted so the walk runs after any pending layout pass, when newly bound holders can be
        // found; it calls resumeVideo on each.
        recyclerView?.post {
            itemList.forEachIndexed { index, _ ->
                val viewHolder = recyclerView?.findViewHolderForAdapterPosition(index)
                if (viewHolder is ShopMaterialViewHolder) {
                    viewHolder.resumeVideo()
                }
            }
        }
    }

    fun resumeHolders() {
        itemList.forEachIndexed { index, _ ->
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(index)
            if (viewHolder is ShopMaterialViewHolder) {
                // Each laid-out holder is told stopVideo here.
                viewHolder.stopVideo()
            }
        }
    }

    fun playVisibleHolders() {
        itemList.forEachIndexed { index, _ ->
            val viewHolder = recyclerView?.findViewHolderForAdapterPosition(index)
            // Logs each position with its holder, which is null when that position is not laid
            // out.
            Debug.d("ShopMaterialViewHolder", "pos:${index},viewHolder:${viewHolder}")
            if (viewHolder is ShopMaterialViewHolder) {
                viewHolder.clearVideo()
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        (holder as? ShopMaterialViewHolder)?.setLongClickData(position, itemList[position])
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.shop_material_item, parent, false)
        return ShopMaterialViewHolder(view, this)
    }

    /**
     * Replaces the first item whose materialId matches, in place, and returns its index, or -1
     * when the list is empty or nothing matches. E.g. ids [a, b, c] with a new b gives 1, and
     * itemList[1] is the new object. It does not notify the adapter, so the caller must refresh
     * that position.
     */
    fun replaceMaterial(shopMaterial: ShopMaterial,): Int {
        if (itemList.isEmpty()) {
            return -1
        }
        val size = itemList.size
        if (size > 0) {
            itemList.forEachIndexed { index, material ->
                if (material.materialId == shopMaterial.materialId) {
                    (itemList as MutableList<ShopMaterial>)[index] = shopMaterial
                    return index
                }
            }
        }
        return -1
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        // Each recycled holder releases its player, so only bound cells keep one.
        super.onViewRecycled(holder)
        (holder as? ShopMaterialViewHolder)?.releasePlayer()
    }

    /**
     * Stored in listener, which may stay null.
     */
    interface ShopMaterialListener {
        fun onItemClick(view: View, shopMaterial: ShopMaterial, position: Int)
        fun onItemLongClick(view: View, shopMaterial: ShopMaterial, position: Int)
    }
}
