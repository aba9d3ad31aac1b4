/*
 * Backs a confirm list whose cells can be multi-selected by touch. It acts as the selection host
 * for a touch listener, keeps selected cells in a map keyed by position, and refreshes changed
 * cells with a payload flag instead of a full rebind. A long press goes through selectWithLock,
 * which locks touch, records the start cell and toggles it. Range updates then go through
 * setRangeSelected, and clearSelection unlocks touch and deselects everything. takeSelected
 * removes the selected items from the data set, and computeImageSize caches fitted image sizes for
 * a primary and a secondary slot.
 */
package com.renvozo.chic.basecamera.adapter

import android.content.Context
import android.graphics.Rect
import java.util.TreeMap
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentViewHolder
import com.renvozo.chic.basecamera.adapter.viewholder.ConfirmContentVideoViewHolder
import com.renvozo.chic.glide.util.RequestTransformer
import com.renvozo.chic.library.baseapp.base.BaseListAdapter
import com.renvozo.chic.library.baseapp.base.BaseViewHolder
import com.renvozo.chic.room.entity.ChicConfirmInfo
import com.renvozo.chic.utils.ImageScaleUtils
import com.renvozo.chic.utils.removeAtOrNull
import com.renvozo.chic.video.VideoPlayManager
import com.renvozo.chic.widget.selection.MultiSelectTouchListener.SelectionHost
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

abstract class ConfirmContentAdapter(
    val context: Context?,
    protected val dataSet: MutableList<ChicConfirmInfo>,
    val callback: ContentCallback
) : BaseListAdapter<ChicConfirmInfo>(dataSet),
    SelectionHost, RequestTransformer {

    /**
     * Lets the owner receive clicks and selection changes, and gives access to the list view and
     * the video player manager.
     */
    interface ContentCallback {
        fun onItemClicked(position: Int, viewHolder: RecyclerView.ViewHolder, info: ChicConfirmInfo)

        fun onItemSelected(position: Int, info: ChicConfirmInfo)

        val recyclerView: RecyclerView?

        fun getVideoPlayManager(): VideoPlayManager?
    }

    companion object {
        // 选中状态视图更新
        protected const val DIFF_BOUND_CHANGED = Int.MIN_VALUE
        protected const val DIFF_BOUND_SELECTED = 0x02
        protected const val DIFF_BOUND_DESELECTED = 0x03
    }

    /**
     * Cell viewport size read by computeImageSize; it is -1 until the owner assigns it.
     */
    var viewWidth = -1
    var viewHeight = -1

    val primarySize: Pair<Int, Int>?
        get() = _primarySize

    val secondarySize: Pair<Int, Int>?
        get() = _secondarySize

    /**
     * Holds the pair from computeImageSize, height first and then width; it stays null until that
     * method runs for the slot.
     */
    private var _primarySize: Pair<Int, Int>? = null
    private var _secondarySize: Pair<Int, Int>? = null

    var contentRect: Rect? = null

    /**
     * Keyed by adapter position, not by item, highest position first, so taking the selection
     * removes each item before the positions below it shift.
     */
    val selectedMap by lazy {
        TreeMap<Int, ChicConfirmInfo>(Comparator.reverseOrder())
    }
    val requestOption by lazy {
        createRequestOption()
    }

    /**
     * True while touch is free. selectWithLock sets it to false and clearSelection sets it back to
     * true.
     */
    private var mCanSelect = true
    /**
     * The long-pressed position, handed to the touch listener as the gesture's start so its lift
     * does not toggle that cell again; the listener's reset puts -1 back.
     */
    private var mCurrentPosition = -1

    override fun getInitialPosition() = mCurrentPosition

    override fun setDownPosition(position: Int) {
        this.mCurrentPosition = position
    }

    /**
     * Returns the inverse of the free-touch flag, so a drag selection starts only after
     * selectWithLock has locked touch.
     */
    override fun shouldStartSelection(e: MotionEvent): Boolean {
        return !mCanSelect
    }

    fun isInteractive(): Boolean {
        return mCanSelect
    }

    fun disableTouch() {
        this.mCanSelect = false
    }

    /**
     * Order matters here. Locking first makes shouldStartSelection true, and recording the start
     * position before the toggle lets the touch listener skip that cell when the gesture lifts.
     */
    fun selectWithLock(position: Int, chicConfirmInfo: ChicConfirmInfo) {
        disableTouch()
        setDownPosition(position)
        setItemSelected(position, chicConfirmInfo)
    }

    /**
     * Unlocks touch even when nothing is selected. Otherwise it sends the deselect payload to each
     * selected position before emptying the map, so bound cells drop their selected look.
     */
    fun clearSelection() {
        mCanSelect = true
        if (selectedMap.isEmpty()) {
            return
        }

        val iterator = selectedMap.iterator()
        while (iterator.hasNext()) {
            notifyItemChanged(iterator.next().key, DIFF_BOUND_DESELECTED)
        }
        selectedMap.clear()
    }

    open fun getBackground(position: Int): GradientDrawable? {
        return null
    }

    /**
     * Removes the item found at position by equality. If the removal succeeds, it notifies the
     * removal and, when notifyRange is set, rebinds the tail so the later cells see their new
     * positions. For example, removing position 1 from 5 items leaves 4 and rebinds the range (1,
     * 3).
     */
    open fun removeItem(position: Int, notifyRange: Boolean = true) {
        if (dataSet.isEmpty()) {
            return
        }
        val item = getItemAt(position)
        if (dataSet.remove(item)) {
            notifyItemRemoved(position)
            if (notifyRange && dataSet.isNotEmpty()) {
                notifyItemRangeChanged(position, dataSet.size - position)
            }
        }
    }

    /**
     * Every existing item moves down by one, so positions 1 to the end are rebound after the
     * insert.
     */
    open fun addItem(info: ChicConfirmInfo) {
        dataSet.add(0, info)
        notifyItemInserted(0)
        notifyItemRangeChanged(1, dataSet.size - 1)
    }

    /**
     * Reports whether the position is currently in selectedMap, not whether the cell could be
     * selected.
     */
    override fun isSelectable(position: Int): Boolean {
        return selectedMap.containsKey(position)
    }

    /**
     * Toggles the cell, adding it to or dropping it from the map, and notifies it with the
     * matching payload; the item defaults to the one at position.
     */
    fun setItemSelected(position: Int, chicConfirmInfo: ChicConfirmInfo = getItemAt(position)) {
        val flag: Int
        if (selectedMap.containsKey(position)) {
            selectedMap.remove(position)
            flag = DIFF_BOUND_DESELECTED
        } else {
            selectedMap[position] = chicConfirmInfo
            flag = DIFF_BOUND_SELECTED
        }
        notifyItemChanged(position, flag)
    }

    /**
     * Sets a fixed state instead of toggling. It returns without notifying when the cell is
     * already in the requested state, so range sweeps refresh only the cells that change.
     */
    fun setSelectedState(position: Int, isSelected: Boolean) {
        val flag: Int
        if (selectedMap.containsKey(position)) {
            if (isSelected) {
                return
            }
            selectedMap.remove(position)
            flag = DIFF_BOUND_DESELECTED
        } else {
            if (!isSelected) {
                return
            }
            selectedMap[position] = getItemAt(position)
            flag = DIFF_BOUND_SELECTED
        }
        notifyItemChanged(position, flag)
    }

    /**
     * Swaps the bounds so either drag direction works, clamps them to valid positions and skips
     * itemPosition. For example, (7, 2, 4, true) with 6 items becomes the range 2..5 and selects
     * 2, 3 and 5.
     */
    fun setRangeSelected(startPosition: Int, endPosition: Int, itemPosition: Int, isSelected: Boolean) {
        var start = startPosition
        var end = endPosition
        if (start > end) {
            val t = start
            start = end
            end = t
        }
        start = start.coerceAtLeast(0)
        end = end.coerceAtMost(itemCount - 1)
        for (i in start..end) {
            if (i == itemPosition) {
                continue
            }

            setSelectedState(i, isSelected)
        }
    }

    /**
     * Returns null when nothing is selected. Keys come highest first, so each removal leaves the
     * lower positions valid, and firstPosition, the last key, is the lowest selected position.
     * Everything from there to the end gets DIFF_BOUND_CHANGED. For example, with {5, 2} selected
     * out of 7 items, it removes 5 and then 2, leaving 5 items, and notifies the range (2, 3).
     */
    open fun takeSelected(): List<ChicConfirmInfo>? {
        if (selectedMap.isEmpty()) {
            return null
        }
        val result = mutableListOf<ChicConfirmInfo>()

        // A copy of the keys is taken because the loop removes entries from selectedMap.
        val iterator = selectedMap.keys.toList()

        val firstPosition = iterator.last()

        iterator.forEach {
            selectedMap.remove(it)
            val removedItem = dataSet.removeAtOrNull(it)
            if (removedItem != null) {
                result.add(removedItem)
                notifyItemRemoved(it)
            }
        }

        notifyItemRangeChanged(firstPosition, dataSet.size - firstPosition, DIFF_BOUND_CHANGED)

        return result
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    open fun onBindHolderExtra(viewHolder: BaseViewHolder, chicConfirmInfo: ChicConfirmInfo) {
    }

    /**
     * Both holder kinds return their content parent, or the whole item view when that is null; any
     * other holder gives null.
     */
    open fun getItemView(viewHolder: RecyclerView.ViewHolder): View? {
        return when (viewHolder) {
            is ConfirmContentViewHolder -> viewHolder.contentParent ?: viewHolder.itemView
            is ConfirmContentVideoViewHolder -> viewHolder.contentParent ?: viewHolder.itemView
            else -> null
        }
    }

    open fun getImageView(viewHolder: RecyclerView.ViewHolder): ImageView? {
        return when (viewHolder) {
            is ConfirmContentViewHolder -> viewHolder.picture
            is ConfirmContentVideoViewHolder -> viewHolder.cover
            else -> null
        }
    }

    open fun createRequestOption(): RequestOptions {
        return super.buildRequestOptions()
    }

    open fun getScaleType(): ScaleType {
        return ScaleType.FIT_CENTER
    }

    open fun getImageScaleType(): android.widget.ImageView.ScaleType {
        return android.widget.ImageView.ScaleType.FIT_CENTER
    }

    open fun getExtraHeight(): Int {
        return 0
    }

    open fun getPrimaryTypeface(): Typeface? {
        return null
    }

    open fun getSecondaryTypeface(): Typeface? {
        return null
    }

    open fun createLabel(info: ChicConfirmInfo) = SpannableString("")

    open fun createSubLabel(info: ChicConfirmInfo) = SpannableString("")


    /**
     * Fits the item's width and height into the viewWidth by viewHeight cell, with padding on
     * every side, then returns the pair height first. If the fit lies within 4 px of the cell on
     * either side and the aspect ratios differ by less than 0.01, it uses the cell size itself.
     * For example, a cell of 1080×1440 with a fit of 1077×1436 has a ratio of 0.75 on both, so the
     * result is (1440, 1080). CENTER_CROP always uses the cell size. The result is stored in the
     * primary or secondary slot.
     */
    open fun computeImageSize(chicConfirmInfo: ChicConfirmInfo, isPrimary: Boolean, padding: Int): Pair<Int, Int> {
        val rect = Rect(padding, padding, padding, padding)
        val matrixRect = ImageScaleUtils.computeFitRect(viewWidth, viewHeight, chicConfirmInfo.width, chicConfirmInfo.height, rect, getImageScaleType())
        var pair = Pair(matrixRect.height(), matrixRect.width())
        if (
            (Math.abs(matrixRect.width() - viewWidth) <= 4 || Math.abs(matrixRect.height() - viewHeight) <= 4) &&
            Math.abs(viewWidth * 1f / viewHeight - matrixRect.width() * 1f / matrixRect.height()) < 0.01f
        ) {
            // 接近裁减即为满铺，不需要裁减
            pair = Pair(viewHeight, viewWidth)
        }

        if (getImageScaleType() == android.widget.ImageView.ScaleType.CENTER_CROP) {
            pair = Pair(viewHeight, viewWidth)
        }
        if (isPrimary) {
            this._primarySize = pair
        } else {
            this._secondarySize = pair
        }
        return pair
    }

}
