/*
 * Drives an endlessly scrolling banner of shop materials. A ValueAnimator repeats forever and
 * nudges the list by a fixed step on every frame, while a grid spacing decoration keeps the icons
 * apart. The decoration's span count follows the item count, so it is rebuilt whenever items are
 * replaced.
 */
package com.renvozo.chic.shop.listadapter

import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.R
import com.renvozo.chic.shop.adapter.viewholder.ShopIconViewHolder
import com.renvozo.chic.subscribe.adapter.MaterialLoopAdapter
import com.renvozo.chic.widget.selection.GridSpacingItemDecoration
import com.renvozo.library.util.display.DimenUtils

/**
 * 商店素材的自动轮播。
 */
class ShopBannerAdapter(
    recycleContext: Context,
    recyclerView: RecyclerView,
    dataList: MutableList<ShopMaterial>,
    MINIMUM_LOOP_COUNT: Int) :
    MaterialLoopAdapter(recycleContext, recyclerView, dataList, MINIMUM_LOOP_COUNT) {

    /**
     * 6dp spacing with one span per material.
     */
    private var itemDecoration = GridSpacingItemDecoration(
        DimenUtils.dpToPx(6.0f),
        dataList.size,
        0)

    init {
        // Each animation frame scrolls by this distance through scrollByStep.
        scrollDistance = DimenUtils.dpToPx(0.3f)
        // An empty list gets no decoration until replaceItems adds one.
        if (dataList.size != 0) {
            recyclerView.addItemDecoration(itemDecoration)
        }
    }

    /**
     * Only builds the animator; startLooping starts it. When there are fewer items than
     * minLoopCount nothing is built and animator stays null, so the next startLooping call checks
     * again.
     */
    private fun startAutoScroll() {
        looping = itemList.size >= minLoopCount
        if (looping) {
            animator = ValueAnimator
                .ofFloat(0f, 1f)
                .setDuration(1000L)
            animator?.startDelay = 50L
            animator?.repeatCount = ValueAnimator.INFINITE
            animator?.addUpdateListener {
                scrollByStep()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        ShopIconViewHolder(inflateView(R.layout.item_shop_notable, parent), this)

    /**
     * Returns early while the animator is already running, so repeated calls do not jump the list
     * back to the start position.
     */
    override fun startLooping() {
        if (null == animator) {
            startAutoScroll()
        }
        if (animator?.isStarted == true) {
            return
        }
        if (looping) {
            recyclerView?.run {
                // Starts far from position 0 so the loop can run for a long time, e.g.
                // dataSize 5 scrolls to 50002.
                scrollToPosition(dataSize * 10000 + 2)
                animator?.start()
            }
        }
    }

    override fun replaceItems(dataList: List<ShopMaterial>){
        super.replaceItems(dataList)
        // The old decoration is removed first so decorations do not pile up on repeated
        // replacements.
        recyclerView?.removeItemDecoration(itemDecoration)
        itemDecoration = GridSpacingItemDecoration(
            DimenUtils.dpToPx(6.0f),
            itemList.size,
            0)
        recyclerView?.addItemDecoration(itemDecoration)
    }
}
