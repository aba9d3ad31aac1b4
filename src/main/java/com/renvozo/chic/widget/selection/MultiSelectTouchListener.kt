/*
 * Turns a touch drag across RecyclerView items into range-selection reports. onInterceptTouchEvent
 * records the down point, asks the SelectionHost whether selection should start and schedules a
 * long-press check. Once a mostly horizontal drag passes the threshold, it claims the gesture so
 * the following events go to onTouchEvent. onTouchEvent tracks the adapter position under the
 * finger and drives edge auto-scrolling. Whenever that position changes, it settles the drag
 * direction and sends a computed range and mode to the SelectionCallback through applySelection
 * and selectRange. All these steps share the coordinates, positions and directions, which reset()
 * clears on up or cancel.
 */
package com.renvozo.chic.widget.selection

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.getRowEdgeFlags
import com.renvozo.chic.utils.isSameRow
import com.renvozo.library.util.Debug.Debug
import kotlin.math.abs

class MultiSelectTouchListener(
    selectionHost: SelectionHost?,
    selectionCallback: SelectionCallback?
) : RecyclerView.OnItemTouchListener {
    /**
     * Coordinates hold -1 and times hold 0 while no gesture is tracked; reset() restores these
     * values.
     */
    private var downX: Float = -1f
    private var downY: Float = -1f
    private var downTime = 0L

    private var curX: Float = -1f
    private var curY: Float = -1f
    private var curTime = 0L

    /**
     * Adapter positions: downPos anchors the gesture, while previousPos and currentPos are the
     * items under the finger at the previous move and the latest move.
     */
    private var downPos = RecyclerView.NO_POSITION
    private var previousPos = RecyclerView.NO_POSITION
    private var currentPos = RecyclerView.NO_POSITION

    /**
     * lastDirection keeps the direction the current run began with, and currentDirection holds the
     * latest move's; computeSelectMode compares the two.
     */
    private var lastDirection: Int = SELECT_TO_NONE
    private var currentDirection: Int = SELECT_TO_NONE

    private var selectionHost: SelectionHost? = null
    var selectionCallback: SelectionCallback? = null
        private set
    private var recyclerView: RecyclerView? = null

    /**
     * Auto-scroll zones in RecyclerView y pixels, set once, when the first accepted event binds
     * recyclerView.
     */
    private var topZoneStart = 0
    private var topZoneEnd   = 0
    private var bottomZoneStart = 0
    private var bottomZoneEnd = 0
    private var scrollSpeed = 0

    /**
     * 长按检测:触点仍在长按范围内时通知按下的Item
     */
    private val longPressRunnable = object : Runnable {
        // Runs LONG_PRESS_TIME_MS after a down that the host accepted, or immediately on an early
        // up or cancel.
        override fun run() {
            checkToNotifyItemDown()
        }
    }

    /*
    * 惯性自动滚动
    * */
    private val autoScrollRunnable = object : Runnable {
        // Scrolls by scrollSpeed on each animation frame and posts itself again, so it keeps
        // running until removeCallbacks takes it off the queue.
        override fun run() {
            recyclerView?.let {
                it.scrollBy(0, scrollSpeed)
                it.postOnAnimation(this)
            }
        }
    }

    init {
        this.selectionHost = selectionHost
        this.selectionCallback = selectionCallback
    }

    /**
     * Picks one of eight modes from two things: whether the host reports the anchor as selectable,
     * and whether this move keeps or reverses the run's direction. For example, a selectable
     * anchor, a run that began toward next and a move toward previous give
     * UNSELECT_FROM_DOWN_TO_NEXT. DEFAULT results only when currentDirection is SELECT_TO_NONE.
     */
    private fun computeSelectMode(): Int {
        val mode: Int
        if (selectionHost != null && selectionHost!!.isSelectable(downPos)) {
//            被选中的点在[downPos]是属于覆盖选中
            mode = if (currentDirection == lastDirection && currentDirection == SELECT_TO_NEXT) {

                SELECT_FROM_DOWN_TO_NEXT

            } else if (currentDirection == lastDirection && currentDirection == SELECT_TO_PREVIOUS) {

                SELECT_FROM_DOWN_TO_PREVIOUS

            } else if (currentDirection != lastDirection && currentDirection == SELECT_TO_NEXT) {

                UNSELECT_FROM_DOWN_TO_PREVIOUS

            } else if (currentDirection != lastDirection && currentDirection == SELECT_TO_PREVIOUS) {

                UNSELECT_FROM_DOWN_TO_NEXT

            } else {

                DEFAULT

            }
        } else {
//            被选中道的点是和[downPos]属于相反的选中状态
            mode = if (currentDirection == lastDirection && currentDirection == SELECT_TO_NEXT) {

                SELECT_FROM_DOWN_TO_NEXT_OPPOSITE

            } else if (currentDirection == lastDirection && currentDirection == SELECT_TO_PREVIOUS) {

                SELECT_FROM_DOWN_TO_PREVIOUS_OPPOSITE

            } else if (currentDirection != lastDirection && currentDirection == SELECT_TO_NEXT) {

                UNSELECT_FROM_DOWN_TO_PREVIOUS_OPPOSITE

            } else if (currentDirection != lastDirection && currentDirection == SELECT_TO_PREVIOUS) {

                UNSELECT_FROM_DOWN_TO_NEXT_OPPOSITE

            } else {

                DEFAULT

            }
        }
        return mode
    }

    /**
     * Modes that continue the run start one step past previous, which the last step already
     * reported, while reversing modes keep previous and push the end one step beyond current. For
     * example, SELECT_FROM_DOWN_TO_NEXT with previous 5 and current 8 reports 6..8 with btnState
     * true. UNSELECT_FROM_DOWN_TO_NEXT with previous 8 and current 6 reports 8..7 with btnState
     * false. The OPPOSITE modes give the same bounds with btnState flipped.
     */
    private fun selectRange(
        previous: Int,
        current: Int
    ) {
//        从前选区选中到新选区
        val mode = computeSelectMode()
        val newStart: Int
        val newEnd: Int
        val btnState: Boolean
        when (mode) {//从[downPos]选中延申

            SELECT_FROM_DOWN_TO_NEXT       -> {

                newStart = previous + 1
                newEnd = current
                btnState = true

            }
            SELECT_FROM_DOWN_TO_PREVIOUS   -> {

                newStart = previous - 1
                newEnd = current
                btnState = true

            }
            SELECT_FROM_DOWN_TO_NEXT_OPPOSITE     -> { //反选

                newStart = previous + 1
                newEnd = current
                btnState = false

            }
            SELECT_FROM_DOWN_TO_PREVIOUS_OPPOSITE -> {

                newStart = previous - 1
                newEnd = current
                btnState = false

            }

            UNSELECT_FROM_DOWN_TO_NEXT     -> {

                newStart = previous
                newEnd = current + 1
                btnState = false

            }
            UNSELECT_FROM_DOWN_TO_PREVIOUS -> {

                newStart = previous
                newEnd = current - 1
                btnState = false

            }
            UNSELECT_FROM_DOWN_TO_NEXT_OPPOSITE   -> {  //反选

                newStart = previous
                newEnd = current + 1
                btnState = true

            }
            UNSELECT_FROM_DOWN_TO_PREVIOUS_OPPOSITE -> {

                newStart = previous
                newEnd = current - 1
                btnState = true

            }
            DEFAULT -> {

                newStart = previous
                newEnd = current
                btnState = true

            }
            else -> {

                newStart = previous
                newEnd = current
                btnState = true

            }
        }
        selectionCallback?.onRangeSelected(
            previous,
            current,
            newStart,
            newEnd,
            downPos,
            lastDirection,
            currentDirection,
            mode,
            btnState
        )
    }

    private fun isLongPressRange(): Boolean {
        val deltaX = abs(downX - curX)
        val deltaY = abs(downY - curY)
        return isWithinLongPressRange(deltaX, deltaY)
    }

    /**
     * Both axes must stay strictly under 70 px from the down point: dx 40 with dy 69 qualifies,
     * while dy 70 does not.
     */
    private fun isWithinLongPressRange(
        deltaX: Float,
        deltaY: Float
    ): Boolean {
        if (AppSwitches.isNetEnvironmentFlag()) {

            Debug.d(
                TAG, "isCurrentCoordinateInLongClickRange:" +
                    "deltaX:$deltaX,deltaY:$deltaY"
            )

        }
        return deltaX < LONG_PRESS_MOVE_RANGE && deltaY < LONG_PRESS_MOVE_RANGE
    }

    /**
     * Requires a mostly horizontal move: dx 120 with dy 50 passes, dx 120 with dy 130 fails, and
     * any dx under 100 fails.
     */
    private fun isDragBeyondThreshold(
        deltaX: Float,
        deltaY: Float
    ): Boolean {
        //横向移动超过DRAG_THRESHOLD认为是滑动选择
        return deltaX >= DRAG_THRESHOLD && deltaX >= deltaY
    }

    /**
     * curX and curY are updated by onInterceptTouchEvent only while the host accepts events, so
     * this check compares the latest accepted point with the down point.
     */
    private fun checkToNotifyItemDown() {
        if (isLongPressRange()) {

            notifyItemDown(recyclerView)

        }
        if (AppSwitches.isNetEnvironmentFlag()) {

            Debug.d(
                TAG, "checkToNotifyOnItemDown: " +
                    "downX:$downX,downY:$downY,downTime:$downTime," +
                    "curX:$curX,curY:$curY,curTime:$curTime"
            )

        }
    }

    private fun findPositionAt(
        rv: RecyclerView,
        x: Float,
        y: Float
    ): Int {
        val child = rv.findChildViewUnder(x, y)
        return if (child != null) {
            rv.getChildAdapterPosition(child)
        } else {
            RecyclerView.NO_POSITION
        }
    }

    /**
     * Sets the anchor only while downPos is still NO_POSITION; otherwise it just logs. If no child
     * lies under the down point, it returns and downPos stays NO_POSITION.
     */
    private fun notifyItemDown(rv: RecyclerView?) {
        if (rv == null) {
            return
        }
        if (downPos == RecyclerView.NO_POSITION) {
            val downView = rv.findChildViewUnder(
                downX,
                downY
            ) ?: return
            downPos = rv.getChildAdapterPosition(downView)
            previousPos = downPos
            currentPos = downPos
            selectionCallback?.onItemDown(
                downPos
            )
            if (!AppSwitches.isNetEnvironmentFlag()) {
                return
            }
            Debug.d(TAG, "notifyOnItemDown: downPos:$downPos")
        } else if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(TAG, "downPos != NO_POSITION, downPos:$downPos")
        }
    }

    /**
     * When the drag has jumped over the anchor, the range is split at downPos: first previous to
     * downPos, then, with lastDirection taken from this move, downPos to current. With previous 7,
     * downPos 10 and current 13, the callback sees 7..10 and then 10..13; otherwise one call
     * covers previous to current.
     */
    private fun applySelection(forceReselect: Boolean) {
        val startFrom = if (forceReselect) {
            selectRange(previousPos, downPos)
            lastDirection = currentDirection
            downPos
        } else {
            previousPos
        }
        selectRange(startFrom, currentPos)
    }

    /**
     * Ends a gesture: puts every coordinate, position and direction back to its empty value, tells
     * the host the down position is gone and stops auto-scroll.
     */
    private fun reset() {
        downX = -1f
        downY = -1f
        downTime = 0L
        curX = -1f
        curY = -1f
        curTime = 0L
        downPos = RecyclerView.NO_POSITION//清除downPos,防止影响后续操作
        previousPos = RecyclerView.NO_POSITION
        currentPos = RecyclerView.NO_POSITION
        selectionHost?.setDownPosition(-1)
        lastDirection = SELECT_TO_NONE
        currentDirection = SELECT_TO_NONE
        recyclerView?.removeCallbacks(autoScrollRunnable)
    }

    /**
     * Removing before posting matters because updateAutoScroll runs on every move; without it,
     * each move would add another self-reposting chain and the scroll step would multiply.
     */
    private fun startAutoScroll() {
        recyclerView?.let {
            it.removeCallbacks(autoScrollRunnable)
            it.postOnAnimation(autoScrollRunnable)
        }
    }

    private fun stopAutoScroll() {
        recyclerView?.removeCallbacks(autoScrollRunnable)
    }

    /**
     * 根据触点位置计算惯性滚动的速度
     * bottomZoneEnd: 底边界
     * bottomZoneStart：底边界要开始触发惯性滚动的起始位置
     * topZoneStart..topZoneEnd：顶部触发惯性滚动的区域,速度为负数
     * curY：触点坐标
     * * 100：一个基础数值可以自定义
     *
     * 触点不在两个区域内时停止惯性滚动
     */
    private fun updateAutoScroll() {
        // A height of 1500 gives zones 0..500 and 1000..1500. At curY 1250 the speed is
        // (250/500)*100 = 50 px per frame, at curY 100 it is (400/500)*-100 = -80, and at curY 700
        // scrolling stops.
        scrollSpeed = if (curY.toInt() in bottomZoneStart..bottomZoneEnd) { // 距离底部的距离
            ((curY - bottomZoneStart) / (bottomZoneEnd - bottomZoneStart) * 100).toInt()
        } else if (curY.toInt() in topZoneStart..topZoneEnd) {
            // 滑动到了顶部往手机里边移动是往上滑动那么方向为负数，比如-10,-20...
            ((topZoneEnd - curY) / (topZoneEnd - topZoneStart) * -100).toInt()
        } else {
            scrollSpeed = 0
            stopAutoScroll() // 禁止惯性滚动
            return
        }
        startAutoScroll() // 开启惯性滚动
    }

    override fun onTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ) {
        // Only ACTION_MOVE updates positions; other actions fall through with the positions left
        // by earlier events.
        when (e.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                reset()
                return
            }
            MotionEvent.ACTION_MOVE -> {
                curY = e.y
                curX = e.x
                previousPos = currentPos
                currentPos = findPositionAt(
                    rv,
                    e.x,
                    e.y
                )
                // Over empty space the last item is kept, so the equality check below treats the
                // move as no change.
                if (currentPos == RecyclerView.NO_POSITION) {
                    // 没有内容的空白View处理下简单
                    currentPos = previousPos
                }
                updateAutoScroll()
            }
        }
        if (currentPos == previousPos) {
            return
        }
        // flagPair.first goes to canSelectRange as isFirstInRow, and first && second goes in as
        // isLastInRow; the pair also gates forceReselect below.
        val flagPair = rv.getRowEdgeFlags(
            downPos,
            previousPos,
            currentPos
        )
        val inSameColumn = flagPair.first && flagPair.second
        // When the host allows this step, the run's direction is cleared so the branch below sets
        // it again from this move.
        selectionHost?.run {
            if (canSelectRange(
                    previousPos,
                    currentPos,
                    downPos,
                    flagPair.first,
                    inSameColumn,
                    recyclerView
                )
            ) {
                lastDirection = SELECT_TO_NONE
            }
        }//可选择时重新确定上一次的选中方向
        // For example, moving from 4 to 7 on a fresh run sets both directions to SELECT_TO_NEXT; a
        // later move from 7 to 6 leaves lastDirection at NEXT and sets currentDirection to
        // PREVIOUS.
        if (previousPos > currentPos) {
            currentDirection = SELECT_TO_PREVIOUS
            if (lastDirection == SELECT_TO_NONE) {
                lastDirection = SELECT_TO_PREVIOUS
            }
        } else {
            currentDirection = SELECT_TO_NEXT
            if (lastDirection == SELECT_TO_NONE) {
                lastDirection = SELECT_TO_NEXT
            }
        }
//        同列,且纵向越过了downPos
        val forceReselect = if (!flagPair.first && flagPair.second) {
            previousPos < currentPos && previousPos + 1 <= downPos && downPos < currentPos
                || (previousPos > currentPos && currentPos + 1 <= downPos && downPos < previousPos)
        } else {
            false
        }
        applySelection(forceReselect)
    }

    /**
     * Sees each event before the children do; returning true sends the rest of the gesture to
     * onTouchEvent.
     */
    override fun onInterceptTouchEvent(
        rv: RecyclerView,
        e: MotionEvent
    ): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            downX = e.x
            downY = e.y
            downTime = e.downTime
            // Each new gesture clears the anchor so that getInitialPosition or notifyItemDown can
            // set it again.
            downPos = RecyclerView.NO_POSITION
        }
        selectionHost?.run {
            if (shouldStartSelection(e)) {
                curX = e.x
                curY = e.y
                curTime = e.downTime

                // Directions are cleared on every accepted event before the gesture is claimed, so
                // a run starts from SELECT_TO_NONE.
                lastDirection = SELECT_TO_NONE
                currentDirection = SELECT_TO_NONE

                if (downPos == RecyclerView.NO_POSITION) {
                    downPos = getInitialPosition()
                    previousPos = downPos
                    currentPos = downPos
                }
                // Bound on the first accepted event only; the zones split the height measured at
                // that moment into thirds.
                if (recyclerView == null) {
                    recyclerView = rv
                    topZoneStart = 0
                    // 顶部和底部各三分之一为自动滚动触发区域
                    topZoneEnd = (rv.measuredHeight / 3)
                    bottomZoneStart = (rv.measuredHeight / 3 * 2)
                    bottomZoneEnd = (rv.measuredHeight)
                }

                when (e.action) {
                    MotionEvent.ACTION_DOWN                          -> {

                        rv.postDelayed(longPressRunnable, LONG_PRESS_TIME_MS)

                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> { //在判断长按Runnable之前就离开
                        rv.removeCallbacks(longPressRunnable)
                        // Runs the long-press check at once so that a release within 300 ms still
                        // gets the in-range test; it has to come before reset(), which clears the
                        // coordinates and the anchor.
                        longPressRunnable.run()
                        reset()
                        return false
                    }
                }

                val deltaX = abs(downX - e.x)
                val deltaY = abs(downY - e.y)
                // A qualifying horizontal drag cancels the pending long press, settles the anchor
                // at once and claims the event stream.
                if (isDragBeyondThreshold(
                        deltaX,
                        deltaY
                    )
                ) {//将滑动操作置于onInterceptTouchEvent
                    rv.removeCallbacks(longPressRunnable)
                    notifyItemDown(rv)
                    return true
                }
            }
        }
        return false
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    companion object {
        private const val TAG = "OnMultiSelectTouchListener"

        /**
         * DEFAULT shares 0 with SELECT_TO_NONE, but modes and directions are kept in separate
         * variables; the nine mode values are all distinct, so the when in selectRange matches
         * exactly one branch.
         */
        const val DEFAULT = 0

        const val SELECT_TO_NONE     = 0
        const val SELECT_TO_PREVIOUS = 2
        const val SELECT_TO_NEXT     = 1

        const val SELECT_FROM_DOWN_TO_PREVIOUS   = 3 //Select:true
        const val SELECT_FROM_DOWN_TO_NEXT       = 1
        const val UNSELECT_FROM_DOWN_TO_PREVIOUS = -2 //Select:false
        const val UNSELECT_FROM_DOWN_TO_NEXT     = -4

        const val SELECT_FROM_DOWN_TO_PREVIOUS_OPPOSITE   = 4 //downPos为相反的选中状态,Select:false
        const val SELECT_FROM_DOWN_TO_NEXT_OPPOSITE       = 2
        const val UNSELECT_FROM_DOWN_TO_PREVIOUS_OPPOSITE = -1 //downPos为相反的选中状态,Select:true
        const val UNSELECT_FROM_DOWN_TO_NEXT_OPPOSITE     = -3

        private const val LONG_PRESS_TIME_MS = 300L
        private const val LONG_PRESS_MOVE_RANGE = 70f //长按时允许的移动范围
        private const val DRAG_THRESHOLD = 100f
    }

    interface SelectionCallback {
        /**
         * 选中区域
         *
         * @param previous 此时选中的前一个
         * @param current 此时选中的后一个
         * @param newStart 修改选中区域起点
         * @param newEnd 修改选中区域终点
         * @param downPos 手势覆盖选中起始Item位置
         * @param lastDirection 上一次选中方向
         * @param currentDirection 此次选中方向
         * @param selectMode 选中模式
         * @param btnStatus 选中区域按钮状态
         */
        fun onRangeSelected(
            previous: Int,
            current: Int,
            newStart: Int,
            newEnd: Int,
            downPos: Int,
            lastDirection: Int,
            currentDirection: Int,
            selectMode: Int,
            btnStatus: Boolean
        )

        /**
         * 手势按下的Item已确定
         *
         * @param downPos 按下的Item位置
         */
        fun onItemDown(downPos: Int)
    }

    interface SelectionHost {
        /**
         * 是否在接受事件时启动多选
         *
         * @param e 事件
         * @return true,多选中
         */
        fun shouldStartSelection(e: MotionEvent): Boolean

        /**
         * 当前访问选中
         *
         * @param position
         * @return true 当前Item是选中态
         */
        fun isSelectable(position: Int): Boolean

        /**
         * 设置按下的位置,重置时传入-1
         *
         * @param motionPosition
         */
        fun setDownPosition(motionPosition: Int)

        /**
         * 获取初始的按下位置
         *
         * @return
         */
        fun getInitialPosition(): Int

        /**
         * @param previous 上一个位置
         * @param current 当前位置
         * @param downPos 手势操作起始Item位置
         * @param isFirstInRow current为同一排首位
         * @param isLastInRow current为同一排末位
         * @return true 可选择
         */
        fun canSelectRange(
            previous: Int,
            current: Int,
            downPos: Int,
            isFirstInRow: Boolean,
            isLastInRow: Boolean,
            recyclerView: RecyclerView?
        ): Boolean {
            // Default rule: a step that starts from the anchor is always allowed. Otherwise
            // isLastInRow refuses, isFirstInRow allows, and any other case depends on whether
            // isSameRow puts downPos and previous in the same row.
            if (previous == downPos) {
                return true
            }
            if (isLastInRow) {
                return false
            }
            if (isFirstInRow) {
                return true
            }
            return recyclerView.isSameRow(
                downPos,
                previous
            )
        }
    }
}
