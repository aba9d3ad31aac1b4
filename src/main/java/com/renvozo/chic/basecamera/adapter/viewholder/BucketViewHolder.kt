/*
 * Binds one bucket row of a BucketAdapter: it shows the name, media count and cover of the
 * CameraMaterialInfo at a position, and paints a highlight background when the adapter's callback
 * says that bucket is selected. Taps go through the companion onItemClick, which reports to the
 * callback only in select mode, outside the throttle window, and while the holder still has a
 * valid adapter position. An Int payload of 1 refreshes only the highlight and skips the text and
 * image loads.
 */
package com.renvozo.chic.basecamera.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.BucketAdapter
import com.renvozo.chic.basecamera.bean.CameraMaterialInfo
import com.renvozo.chic.glide.GlideExt
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.library.util.res.ResourceUtils

class BucketViewHolder(itemView: View, val adapter: BucketAdapter) :
        BaseViewHolder(itemView) {

    private val coverView: ImageView = itemView.findViewById(R.id.iv_bucket_cover)
    /**
     * Name and count views are nullable, so layouts without these ids still bind; their text is
     * then simply not set.
     */
    private val nameView: TextView? = itemView.findViewById(R.id.tv_bucket_name)
    private val countView: TextView? = itemView.findViewById(R.id.tv_bucket_count)

    init {
        // Set once per holder; the position is read when the tap happens rather than at bind time,
        // so a recycled holder reports its current row.
        itemView.setOnClickListener { v ->
            onItemClick(this@BucketViewHolder, v)
        }
    }

    private fun showSelected() {
        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.color_141414))
    }

    private fun clearSelected() {
        // Holders are reused, so the highlight must be removed explicitly, or a reused row would
        // keep an earlier row's selected background.
        itemView.background = null
    }

    private fun updateSelection(position: Int, info: CameraMaterialInfo) {
        // Whether a row looks selected is decided entirely by the adapter callback on every call,
        // so the holder keeps no selection state.
        if (adapter.getCallback().shouldSelectBucket(position, info)) {
            showSelected()
        } else {
            clearSelected()
        }
    }

    override fun getItem(position: Int): CameraMaterialInfo = adapter.getItemAt(position)

    override fun onBind(position: Int) {
        val item = getItem(position)
        updateSelection(position, item)
        nameView?.text = item.materialName
        countView?.text = item.mediaCount.toString()
        // A non-zero coverRes takes precedence; for example, coverRes 0 with a coverUrl set loads
        // the URL. If the request manager is null, no load is made.
        if (item.coverRes != 0) {
            GlideExt.getRequestManager(adapter.getContext())?.load(item.coverRes)?.into(coverView)
        } else {
            GlideExt.getRequestManager(adapter.getContext())?.load(item.coverUrl)?.into(coverView)
        }
    }

    override fun onBindPayloads(position: Int, payloads: List<Any>) {
        // Non-Int payloads are skipped, and Int values other than 1 do nothing; repeated 1 entries
        // each re-run the selection check.
        for (payload in payloads) {
            when {
                payload !is Int -> continue
                payload == 1 -> updateSelection(position, getItem(position))
            }
        }
    }

    companion object {

        private fun onItemClick(holder: BucketViewHolder, v: View) {
            // The guards run in order: select mode, then throttle, then position, so a click
            // outside select mode never consumes the throttle window.
            if (!holder.adapter.isSelectMode()) return
            // Skips the click when the shared helper's shouldThrottle(300) returns true.
            if (BaseActivity.helper.shouldThrottle(300)) return
            val position = holder.bindingAdapterPosition
            // NO_POSITION appears while the row is being removed or the adapter has pending
            // updates; reporting it would give the callback an invalid index.
            if (position == RecyclerView.NO_POSITION) return
            with(holder.adapter) {
                getCallback().onSelectionChanged(position, holder.getItem(position))
            }
        }
    }
}
