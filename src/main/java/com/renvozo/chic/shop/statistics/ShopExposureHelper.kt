/*
 * Reports list items as exposed at most once between resumes. shouldExpose filters out material
 * ids already sent. onExposed batches new items into one comma-joined event plus one button event
 * per item. onLifecycleResume clears the record so items report again.
 */
package com.renvozo.chic.shop.statistics

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.shop.listadapter.ShopMaterialAdapter
import com.renvozo.chic.utils.RecyclerViewExposureHelper

class ShopExposureHelper(
    lifecycleOwner: LifecycleOwner,
    recyclerView: RecyclerView,
    private val adapter: ShopMaterialAdapter
) :
    RecyclerViewExposureHelper<ShopMaterial>(lifecycleOwner, recyclerView) {

    /**
     * 记录已曝光过的item
     */
    private val exposedMaterialIds: MutableSet<String> = LinkedHashSet()

    override fun getExposedItem(position: Int): Pair<Int, ShopMaterial> {
        return position to adapter.getItemAt(position)
    }

    override fun shouldExpose(position: Int): Boolean {
        return !exposedMaterialIds.contains(adapter.getItemAt(position).materialId)
    }

    /**
     * Builds three parallel strings in the same order; positions 0 and 3 holding ids a and b give
     * positions "1,4" and ids "a,b". Commas go only between entries, and an empty list yields
     * empty strings that trackExposure drops.
     */
    override fun onExposed(positionData: List<Pair<Int, ShopMaterial>>) {
        val positionBuilder = StringBuilder()
        val idBuilder = StringBuilder()
        val typeBuilder = StringBuilder()
        positionData.forEachIndexed { index: Int, item: Pair<Int, ShopMaterial> ->
            // 埋点序号从1开始
            positionBuilder.append((item.first + 1).toString())
            val id = item.second.materialId
            val type = ShopStatistics.getTypeLabel(item.second)
            idBuilder.append(id)
            typeBuilder.append(type)
            if (index < positionData.size - 1) {
                positionBuilder.append(",")
                idBuilder.append(",")
                typeBuilder.append(",")
            }
            exposedMaterialIds.add(item.second.materialId)
            ShopStatistics.trackButtonExposure(id, type)
        }
        ShopStatistics.trackExposure(cameraIds = idBuilder.toString(),
            positions = positionBuilder.toString(),
            types = typeBuilder.toString())
    }

    /**
     * Clears the record before the base resume handling runs, so already-reported items become
     * eligible again.
     */
    override fun onLifecycleResume() {
        exposedMaterialIds?.clear()
        super.onLifecycleResume()
    }
}
