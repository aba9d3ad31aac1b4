/*
 * Reports which More Camera items have come into view, once per material ID per resume.
 * shouldExpose rejects IDs already recorded, and onExposed sends the batch as one comma-joined
 * string and records the IDs. A resume clears the record, so items are reported again.
 */
package com.renvozo.chic.basecamera.helper

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.basecamera.adapter.MoreCameraAdapter
import com.renvozo.chic.basecamera.viewmodel.MoreCameraItem
import com.renvozo.chic.utils.RecyclerViewExposureHelper

class MoreCameraExposureHelper(
    lifecycleOwner: LifecycleOwner,
    recyclerView: RecyclerView,
    private val adapter: MoreCameraAdapter,
) : RecyclerViewExposureHelper<MoreCameraItem>(lifecycleOwner, recyclerView) {

    /**
     * Material IDs reported since the last resume; being a set, each ID is counted once.
     */
    private val exposedItemId = mutableSetOf<String>()

    override fun onExposed(positionData: List<Pair<Int, MoreCameraItem>>) {
        val idSb = StringBuilder()
        // IDs a, b, c produce "a,b,c", with no trailing comma.
        positionData.forEachIndexed { index, pair ->
            val item = pair.second
            idSb.append(item.getMaterialId())
            if (index < positionData.size - 1) {
                idSb.append(",")
            }
            exposedItemId.add(item.getMaterialId())
        }
        CameraEventTracker.trackFilterBarExposure(idSb.toString())
    }

    override fun shouldExpose(index: Int): Boolean {
        return if (exposedItemId.contains(adapter.getItemAt(index).getMaterialId())) {
            false
        } else {
            true
        }
    }

    override fun getExposedItem(index: Int): Pair<Int, MoreCameraItem> {
        return index to adapter.getItemAt(index)
    }

    override fun onLifecycleResume() {
        // Cleared before calling super, so anything the base class does on resume finds the set
        // empty.
        exposedItemId.clear()
        super.onLifecycleResume()
    }
}
