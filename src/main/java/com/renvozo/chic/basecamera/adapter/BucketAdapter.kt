/*
 * Backs a list of CameraMaterialInfo buckets whose rows are BucketViewHolder instances given this
 * adapter, so each row can read selectMode, the callback and the context from it. BucketCallback
 * lets the owner veto a selection and hear about changes. notifyBucketChanged redraws both the
 * previously chosen row and the newly chosen one.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import android.view.ViewGroup
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.basecamera.adapter.viewholder.BucketViewHolder
import com.renvozo.chic.basecamera.bean.CameraMaterialInfo
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder

class BucketAdapter(
    private val context: Context?,
    mData: MutableList<CameraMaterialInfo>,
    private val callback: BucketCallback
) : BaseListAdapter<CameraMaterialInfo>(mData) {

    private var selectMode = true

    /**
     * 通知旧的Bucket与新位置的Bucket刷新
     */
    fun notifyBucketChanged(oldBucketInfo: CameraMaterialInfo, position: Int) {
        // indexOf returns -1 when the old bucket is no longer in the list; in that case only the
        // new position is refreshed.
        val oldPosition = itemList.indexOf(oldBucketInfo)
        // The same payload goes to both rows, so the holder can tell this selection refresh apart
        // from a plain rebind.
        val payLoad = 1
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition, payLoad)
        }
        notifyItemChanged(position, payLoad)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflate = inflateView(R.layout.item_confirm_bucket, parent)
        return BucketViewHolder(inflate, this)
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    fun isSelectMode() = selectMode


    interface BucketCallback {
        fun shouldSelectBucket(position: Int, bucket: CameraMaterialInfo): Boolean
        fun onSelectionChanged(position: Int, bucket: CameraMaterialInfo)
    }

    fun getCallback(): BucketCallback {
        return callback
    }

    fun getContext(): Context? {
        return context
    }
}
