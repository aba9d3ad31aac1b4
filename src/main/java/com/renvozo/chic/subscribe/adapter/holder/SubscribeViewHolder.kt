/*
 * Renders one SubscribeData as a subscription row and reports taps to the adapter's callback. The
 * holder applies the adapter's itemWidth once when built. On every bind it then resets and refills
 * colors, texts and the promotion tag, with the texts built by SubscribeData.getTitle and
 * getSubtitle.
 */
package com.renvozo.chic.subscribe.adapter.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.subscribe.R
import com.renvozo.chic.subscribe.adapter.SubscribeAdapter
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.library.util.res.ResourceUtils

class SubscribeViewHolder(itemView: View, val adapter: SubscribeAdapter) :
    BaseViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val tagView = itemView.findViewById<TextView>(R.id.tv_tag)
    private val subtitleView = itemView.findViewById<TextView>(R.id.tv_subtitle)
    private val subscribeContainer = itemView.findViewById<View>(R.id.subscribe_container)

    init {
        itemView.setOnClickListener {
            handleClick(it)
        }

        // Read only here, at construction, so changing itemWidth later affects only holders
        // created after the change.
        adapter.itemWidth?.let {
            val layoutParames = itemView.layoutParams as ViewGroup.LayoutParams
            layoutParames.width = it
            itemView.layoutParams = layoutParames
        }
    }

    override fun getItem(position: Int): SubscribeData {
        return adapter.getItemAt(position)
    }

    override fun onBind(position: Int) {
        val data = getItem(position)

        // The first item is highlighted
        val textColor: Int
        // Uses the holder's current adapter position rather than the bind argument: position 0
        // gets the red background with white text, and every other row gets the black background
        // with color_f08460 text.
        if (bindingAdapterPosition == 0) {
            subscribeContainer.setBackgroundResource(R.drawable.subscribe_dialog_ittem_bg_red)
            textColor = R.color.white
        } else {
            subscribeContainer.setBackgroundResource(R.drawable.subscribe_dialog_ittem_bg_black)
            textColor = R.color.color_f08460
        }
        titleView.setTextColor(ResourceUtils.getColor(textColor))
        subtitleView.setTextColor(ResourceUtils.getColor(textColor))
        // Cleared first because recycled holders keep the previous item's text; with no
        // productData or no product_price the row stays blank.
        titleView.text = ""
        subtitleView.text = ""
        tagView.visibility = View.GONE

        data.productData?.let {
            if (it.promotion_banner == null || it.promotion_banner.isEmpty()) {
                tagView.visibility = View.GONE
            } else {
                tagView.visibility = View.VISIBLE
                tagView.text = it.promotion_banner
            }

            if (it.product_price != null) {
                titleView.text = data.getTitle(it)
                subtitleView.text = data.getSubtitle(it)
            }
        }
    }

    private fun handleClick(view: View?) {
        adapter.callback.onItemClick(getItem())
    }
}
