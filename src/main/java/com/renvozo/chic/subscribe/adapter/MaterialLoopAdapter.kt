package com.renvozo.chic.subscribe.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.holder.MaterialViewHolder
import com.renvozo.library.util.display.DimenUtils

open class MaterialLoopAdapter(
    context: Context,
    protected val recyclerView: RecyclerView,
    mData: MutableList<ShopMaterial>,
    protected val minLoopCount: Int
) : BaseListAdapter<ShopMaterial>(mData) {
    protected var looping = false
    protected var animator: ValueAnimator? = null
    protected var scrollDistance = DimenUtils.dpToPx(1f)
    val requestOptions = RequestOptions().override(DimenUtils.dpToPx(82f)).placeholder(R.drawable.common_place_holder_icon)

    init {
        // Looping is decided only here, at construction, from the items present at that moment.
        updateLooping()
    }

    private fun updateLooping() {
        // With fewer than minLoopCount itemList, the list is a plain finite one and no animator is
        // built.
        looping = itemList.size >= minLoopCount
        if (looping) {
            animator?.cancel()
            // Endless animator that nudges the list on every frame
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000).apply {
                setStartDelay(50)
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener {
                    scrollByStep()
                }
            }
        }
    }

    protected fun scrollByStep() {
        // Do not interfere while the user is dragging or flinging
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        recyclerView.scrollBy(scrollDistance, 0)
    }

    val dataSize: Int
        get() = if (itemList.isEmpty()) 0 else itemList.size

    open fun getMaterialAt(index: Int): ShopMaterial {
        return if (looping) {
            // Virtual positions wrap onto the real items. With 5 items, position 50002 maps to
            // item 2.
            val realPosition = index % dataSize
            itemList[realPosition]
        } else {
            super.getItemAt(index)
        }
    }

    open fun stopAnimator() {
        animator?.cancel()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = BaseListAdapter.inflateView(R.layout.item_subscribe_notable_layout, parent)
        return MaterialViewHolder(itemView, this)
    }

    override fun getItemCount(): Int {
        // While looping the list is virtually endless; positions wrap around the real data
        return when {
            looping -> {
                Int.MAX_VALUE
            }
            else -> {
                itemList.size
            }
        }
    }

    open fun startLooping() {
        if (looping == true) {
            // Jump deep into the virtual list so it can scroll for a long time
            recyclerView.scrollToPosition(dataSize * 10000 + 2)
            // The animator exists only when looping, so non-looping lists never auto-scroll.
            animator?.start()
        }
    }
}
