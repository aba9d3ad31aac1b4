/*
 * Reports which RecyclerView items have come into view, as batches of getExposedItem results
 * handed to onExposed. The constructor subscribes to scroll, layout and lifecycle events. A resume
 * or the first layout leads to recordResume, which reports every attached item in the visible
 * range. Each scroll that settles leads to recordScroll, which reports only positions outside the
 * range reported before. Both are debounced by scheduleThrottled posting on the RecyclerView, and
 * both end in emitExposure, which stores the reported range in firstPosition and lastPosition for
 * the next comparison.
 */
package com.renvozo.chic.utils

import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * RecyclerView 曝光统计（默认在resume状态下才进行曝光）
 * 使用方式：初始化 [RecyclerViewExposureHelper]，并实现抽象方法
 */
abstract class RecyclerViewExposureHelper<T>(
    private val lifecycleOwner: LifecycleOwner,
    private val scrollRecyclerView: RecyclerView) :
    RecyclerView.OnScrollListener(), View.OnLayoutChangeListener {

    // resume、scroll 状态下，最近一次曝光的时间
    private var resumeTime: Long = 0L
    /**
     * Both times are SystemClock.elapsedRealtime values stamped by scheduleThrottled and only
     * compared against its 150 ms window.
     */
    private var scrollTime: Long = 0L

    // 最近一次曝光 第一个可见Item、最后一个可见Item position
    private var firstPosition: Int = -1
    /**
     * -1 in either anchor means no range has been reported yet, and recordScroll then treats the
     * next range as having no overlap and reports all of it.
     */
    private var lastPosition: Int = -1

    // 待曝光的position记录
    private val exposedPositions: ArrayList<Int> = ArrayList()

    // 可见范围复用数组
    private val visibleRange = IntArray(2)

    // 是否为初始化resume曝光检测
    private var initialCheck = true

    /**
     * Each Runnable is created once, so the same instance can be posted and later removed by
     * removeCallbacks in scheduleThrottled and reset.
     */
    private val resumeAction = Runnable { recordResume() }
    private val scrollAction = Runnable { recordScroll() }

    /**
     * addObserver replays lifecycle events up to the owner's current state, so for an owner that
     * is already resumed, onLifecycleResume runs while this object is still being constructed.
     */
    init {
        scrollRecyclerView.addOnScrollListener(this)
        scrollRecyclerView.addOnLayoutChangeListener(this)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // The state, not the event, is tested, so any event delivered while the owner is
                // RESUMED schedules a resume check.
                if (source.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    onLifecycleResume()
                } else if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    // reset puts the anchors back to -1 but leaves initialCheck as it is.
                    reset()
                    source.lifecycle.removeObserver(this)
                }
            }
        })
    }

    /**
     * 获取主RecyclerView对象
     */
    open fun getRecyclerView(): RecyclerView?{
        // Exposure is computed on whatever this returns, while listeners and posted actions stay
        // on scrollRecyclerView; returning null makes recordScroll and recordResume return without
        // reporting.
        return scrollRecyclerView
    }

    /**
     * 标识位，控制是否进行曝光
     * 默认为当收到lifecycle onResume时，进行曝光
     */
    open fun isExposureEnabled(): Boolean {
        // Consulted only by recordResume, and only after its first run; the scroll path does not
        // ask it.
        return true
    }

    /**
     * 曝光过滤方法，返回false的position不进行曝光
     * 注意：内部使用findViewByPosition，所以 position 范围需在非复用的布局下
     */
    open fun shouldExpose(position: Int): Boolean {
        // Applied in emitExposure to positions that already have an attached view.
        return true
    }

    /**
     * 曝光回调
     */
    abstract fun onExposed(exposedList: List<Pair<Int, T>>)

    /**
     * 查询曝光列表下标为position的数据，返回Pair
     */
    abstract fun getExposedItem(position: Int): Pair<Int, T>

    /**
     * 组件销毁时调用该方法，进行资源释放，以及监听解绑
     */
    fun reset() {
        // Pending resume and scroll actions are removed as well, so none runs after the listeners
        // are detached.
        scrollRecyclerView.removeOnScrollListener(this)
        scrollRecyclerView.removeOnLayoutChangeListener(this)
        scrollRecyclerView.removeCallbacks(resumeAction)
        scrollRecyclerView.removeCallbacks(scrollAction)
        firstPosition = -1
        lastPosition = -1
        resumeTime = 0L
        scrollTime = 0L
    }

    /**
     * 判断第一个可见Item position
     *
     * @param completelyVisible true 返回完全可见Item的position，false 返回可见Item的position
     * 支持LinearLayoutManager/GridLayoutManager/StaggeredGridLayoutManager
     */
    fun RecyclerView.findFirstVisible(completelyVisible: Boolean): Int {
        // With no layout manager, or one of an unsupported type, the result is -1.
        val layoutManager = this.layoutManager ?: return -1
        return when {
            layoutManager is LinearLayoutManager -> {
                if (completelyVisible) {
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                } else {
                    layoutManager.findFirstVisibleItemPosition()
                }
            }
            layoutManager is GridLayoutManager -> {
                if (completelyVisible) {
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                } else {
                    layoutManager.findFirstVisibleItemPosition()
                }
            }
            layoutManager is StaggeredGridLayoutManager -> {
                // Each span reports its own first position; after an ascending sort the smallest
                // wins, e.g. spans [4, 3] give 3.
                val spanCount = layoutManager.spanCount
                val firstVisibleItem = IntArray(spanCount)
                if (completelyVisible) {
                    layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItem)
                } else {
                    layoutManager.findFirstVisibleItemPositions(firstVisibleItem)
                }
                //需要排序，如果第一行的item没有完全显示，则需要取它下一行的item
                firstVisibleItem.sort()
                return firstVisibleItem[0]
            }
            else -> {
                -1
            }
        }
    }

    /**
     * 判断最后一个可见Item position
     *
     * @param completelyVisible true 返回完全可见Item的position，false 返回可见Item的position
     * 支持LinearLayoutManager/GridLayoutManager/StaggeredGridLayoutManager
     */
    fun RecyclerView.findLastVisible(completelyVisible: Boolean): Int {
        val layoutManager = this.layoutManager ?: return -1
        return when {
            layoutManager is LinearLayoutManager -> {
                if (completelyVisible) {
                    layoutManager.findLastCompletelyVisibleItemPosition()
                } else {
                    layoutManager.findLastVisibleItemPosition()
                }
            }
            layoutManager is GridLayoutManager -> {
                if (completelyVisible) {
                    layoutManager.findLastCompletelyVisibleItemPosition()
                } else {
                    layoutManager.findLastVisibleItemPosition()
                }
            }
            layoutManager is StaggeredGridLayoutManager -> {
                // Each span reports its own last position and the largest wins, e.g. spans [9, 10]
                // give 10.
                val spanCount = layoutManager.spanCount
                val lastVisibleItem = IntArray(spanCount)
                if (completelyVisible) {
                    layoutManager.findLastCompletelyVisibleItemPositions(lastVisibleItem)
                } else {
                    layoutManager.findLastVisibleItemPositions(lastVisibleItem)
                }
                //需要排序，如果最后一行的item没有完全显示，则需要取它上一行的item
                lastVisibleItem.sort()
                return lastVisibleItem[lastVisibleItem.size - 1]
            }
            else -> {
                -1
            }
        }
    }

    /**
     * 计算RecyclerView中可见数据的范围
     *
     * @param completelyVisible 是否计算完全可见Item
     * @param bestVisible 是否判断item在全局中可见
     */
    fun RecyclerView.computeVisibleRange(completelyVisible: Boolean, bestVisible: Boolean, outRange: IntArray?): IntArray {
        // 新创建范围容器
        val range = if (outRange == null || outRange.size < 2) {
            // A caller array shorter than two is replaced, so callers must use the returned array
            // rather than outRange.
            IntArray(2)
        } else {
            outRange
        }
        // 第一个可见下标
        val first = findFirstVisible(completelyVisible)
        // 最后一个可见下标
        var last = findLastVisible(completelyVisible)
        // With bestVisible, last moves down while its view is attached but has no globally visible
        // rect, e.g. last 12 hidden and 11 visible gives 11; the walk also stops at the first
        // position with no attached view, and first is never adjusted.
        if (bestVisible) {
            // 从后往前检测是否可见
            val visible = Rect()
            var view: View?
            val manager: RecyclerView.LayoutManager? = this.layoutManager
            manager?.let {
                view = manager.findViewByPosition(last)
                while (view != null && !view!!.getGlobalVisibleRect(visible)) {
                    last--
                    view = manager.findViewByPosition(last)
                }
            }
        }
        range[0] = first
        range[1] = last
        return range
    }

    /**
     * 节流 + 防抖，默认节流间隔为 150ms
     */
    private fun scheduleThrottled(lastTime: Long, type: Int): Long {
        // Type 0 selects the scroll action and 1 the resume action; any other value posts nothing
        // but still returns the current time.
        val lambda: Runnable? = when (type) {
            0 -> scrollAction
            1 -> resumeAction
            else -> null
        }
        lambda?.let { action ->
            val interval = 150L
            // A call within 150 ms of the previous one cancels the pending run, and every call
            // posts a new run 150 ms out, so calls at t=0 and t=100 leave a single run at t=250.
            if (SystemClock.elapsedRealtime() - lastTime < interval) {
                scrollRecyclerView.removeCallbacks(action)
            }
            scrollRecyclerView.postDelayed(action, interval)
        }
        // The caller stores this as the lastTime for its next call.
        return SystemClock.elapsedRealtime()
    }

    /**
     * 滚动状态处理
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            // Only settling to idle schedules work; dragging and settling-in-motion states are
            // ignored.
            RecyclerView.SCROLL_STATE_IDLE -> {
                scrollTime = scheduleThrottled(scrollTime,0)
            }
        }
    }

    /**
     * 处理滚动停止后的曝光
     */
    private fun recordScroll() {
        val recyclerView = getRecyclerView() ?: return
        // With both flags false, a position counts as soon as the layout manager reports it partly
        // visible.
        val cur = recyclerView.computeVisibleRange(false, false, visibleRange)
        val newFirst = cur[0]
        val newLast = cur[1]
        // An unchanged range emits nothing and keeps the existing anchors.
        if (newFirst == firstPosition && newLast == lastPosition) {
            // 范围未变，无需扫描
            return
        }

        // exposedPositions is scratch for a single emission and is rebuilt on every call.
        exposedPositions.clear()
        // 处理多类场景下的可见Item变更
        if (lastPosition != -1 && newFirst <= lastPosition && newLast >= firstPosition) {
            // 1. 部分重叠（上一帧可见项）
            if (newFirst < firstPosition) {
                // 向上滚动：新增区间 [newFirst, firstPosition - 1]
                for (p in newFirst until firstPosition) {
                    findAttachedPosition(p)?.let { exposedPositions.add(it) }
                }
            }
            // Example: a previous range 5..10 and a new 8..14 overlap, and newFirst is not below
            // 5, so only 11..14 are reported; a new range 20..25 has no overlap, so all of 20..25
            // is reported.
            if (newLast > lastPosition) {
                // 向下滚动：新增区间 [lastPosition + 1, newLast]
                for (p in (lastPosition + 1)..newLast) {
                    findAttachedPosition(p)?.let { exposedPositions.add(it) }
                }
            }
        } else {
            // 范围完全无重叠，全量重建（列表刷新等异常）
            for (p in newFirst..newLast) {
                findAttachedPosition(p)?.let { exposedPositions.add(it) }
            }
        }
        emitExposure(newFirst, newLast)
    }

    /**
     * 过滤并回调曝光数据
     */
    private fun emitExposure(first: Int, last: Int) {
        // 实现曝光过滤
        val finalList = exposedPositions.filter { shouldExpose(it) }
        // getExposedItem runs once for each filtered position, in range order.
        val exposedItems = finalList.map { getExposedItem(it) }
        // onExposed is skipped for an empty list, but the anchors are updated either way, so a
        // range whose items were all filtered out is not offered again by a scroll inside it.
        if (exposedItems.isNotEmpty()) {
            onExposed(exposedItems)
        }
        // 更新可视范围锚点
        firstPosition = first
        lastPosition = last
    }

    /**
     * 若指定 position 已被 LayoutManager attach，直接返回；否则 null
     */
    private fun findAttachedPosition(pos: Int): Int? {
        // Uses the layout manager of getRecyclerView, so a null RecyclerView or manager yields
        // null for every position.
        val recyclerView = getRecyclerView()
        val manager = recyclerView?.layoutManager
        val view = manager?.findViewByPosition(pos)
        return if (view != null) pos else null
    }

    /**
     * 处理生命周期的resume状态下，检测曝光
     */
    private fun recordResume() {
        // The first run ignores isExposureEnabled, and initialCheck is cleared before the early
        // returns below, so a first run that finds nothing visible still uses up the initial
        // check.
        if (!initialCheck) {
            // 非初始化调用，且曝光条件未满足时，返回
            if (!isExposureEnabled()) return
        }
        initialCheck = false
        val recyclerView = getRecyclerView() ?: return
        val cur = recyclerView.computeVisibleRange(false, false, visibleRange)
        val first = cur[0]
        val last = cur[1]
        // -1 at either end means no layout manager, an unsupported one, or nothing visible.
        if (first == -1 || last == -1) return
        exposedPositions.clear()
        // 全量重建（列表刷新等异常）
        for (p in first..last) {
            // Unlike recordScroll, every attached position in range is reported again on each
            // resume, regardless of the stored anchors.
            findAttachedPosition(p)?.let { exposedPositions.add(it) }
        }
        emitExposure(first, last)
    }

    /**
     * 该处生命周期仅支持LifecycleOwner状态为Resume时，进行RecyclerView曝光逻辑处理
     */
    open fun onLifecycleResume() {
        val recyclerView = getRecyclerView()
        // A null adapter counts as empty; then no resume check is scheduled, though the
        // first-layout path in onLayoutChange can still run one.
        val size = recyclerView?.adapter?.itemCount ?: 0
        if (size <= 0) return
        resumeTime = scheduleThrottled(resumeTime, 1)
    }

    /**
     * onLayoutChange 仅在初始化时执行一次曝光检测
     */
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Only while initialCheck is true does a layout change trigger a check, deferred through
        // MainThreadUtils.post, and the listener then removes itself; once a resume check has
        // cleared initialCheck, later layout changes do nothing until reset detaches the listener.
        if (initialCheck) {
            MainThreadUtils.post {
                recordResume()
            }
            scrollRecyclerView.removeOnLayoutChangeListener(this)
        }
    }

}
