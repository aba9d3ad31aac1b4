/*
 * Decides when video players embedded in list rows start, resume or stop, based on how much of
 * each player's view is on screen. Every entry point receives the playing component through a
 * WeakReference, so a null or collected component makes the call do nothing. autoPlayOnScroll
 * scans the visible rows of a linear or staggered list for a holder carrying a VideoPlayComponent,
 * or delegates to findMostVisibleVideoHolder, then starts it unless it is already playing or
 * pending. autoPlayAtPosition does the same for one adapter position and stops the previous
 * player. The stop and resume helpers test one component and report whether they acted.
 */
package com.renvozo.chic.video

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.WindowSecureHelper
import com.renvozo.chic.utils.findMostVisibleVideoHolder
import com.renvozo.chic.utils.isLocalVisible
import com.renvozo.chic.utils.isMostlyVisible
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import video.player.util.KeyguardUtils
import java.lang.ref.WeakReference

class VideoAutoPlayHelper {

    /**
     * Every entry point lives in the companion and keeps no state, so callers invoke them without
     * an instance and must pass in the current component each time.
     */
    companion object {

        /**
         * 检测控件是否可见并停止播放
         * @param tryFullComplete 为true时按isMostlyVisible判断可见性，否则按isLocalVisible判断
         */
        fun stopPlayerIfInvisible(
            videoPlayComponent: WeakReference<VideoPlayComponent>?,
            tryFullComplete: Boolean?
        ): Boolean {
            // A null reference or a collected component returns false, meaning nothing was
            // stopped.
            val component = videoPlayComponent?.get() ?: return false
            // tryFullComplete set to true selects the stricter isMostlyVisible check, while false
            // or null falls back to isLocalVisible. A null playbackView yields null here, which
            // the next check treats as not visible.
            val isRootVisible =
                if (tryFullComplete == true) component.playbackView.isMostlyVisible() else component.playbackView?.isLocalVisible()
            // 控件是否可见
            val isVisible = component.playbackView?.windowVisibility == View.VISIBLE && isRootVisible == true
            // Stops when the view's window is not VISIBLE or the area check fails, so a view in a
            // hidden window is stopped even if it sits in place; true tells the caller a stop was
            // issued.
            if (!isVisible) {
                component.stopVideo()
                return true
            }

            return false
        }

        /**
         * 查找合适条目进行自动播放
         */
        fun autoPlayOnScroll(
            activity: Activity,
            recyclerView: RecyclerView?,
            tryFullComplete: Boolean?,
            currentVideoPlayComponent: WeakReference<VideoPlayComponent>?,
            isDownSlide: Boolean?,
            tag: String?
        ) {
            // Returns before touching the list when the activity is reported invalid or the device
            // is locked, so no playback starts behind the lock screen.
            if (WindowSecureHelper.INSTANCE.isActivityInvalid(activity) || KeyguardUtils.isDeviceLocked(BaseApplication.getApplication())) {
                return
            }

            var targetHolder: RecyclerView.ViewHolder? = null
            // A null list or any other layout manager leaves targetHolder null, which ends in the
            // "nothing found" log below.
            when {
                recyclerView?.layoutManager is LinearLayoutManager -> {
                    if (tryFullComplete == true) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val firstVisibleItemPosition: Int
                        val lastVisibleItemPosition: Int
                        // With isDownSlide true only fully visible rows count; false or null also
                        // admits partially visible rows at either edge.
                        if (isDownSlide == true) {
                            firstVisibleItemPosition =
                                layoutManager.findFirstCompletelyVisibleItemPosition()
                            lastVisibleItemPosition =
                                layoutManager.findLastCompletelyVisibleItemPosition()
                        } else {
                            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        }
                        // The first row in range whose holder is a BaseVideoViewHolder with a
                        // component wins; if none matches, targetHolder keeps the last probed
                        // holder, which the shared check below rejects because it has no
                        // component.
                        var currentItem = firstVisibleItemPosition
                        while (currentItem <= lastVisibleItemPosition) {
                            targetHolder = recyclerView.findViewHolderForLayoutPosition(currentItem)
                            if ((targetHolder as? BaseVideoViewHolder)?.videoPlayComponent != null) {
                                break
                            }
                            currentItem++
                        }
                    } else {
                        // Without tryFullComplete the choice is left to
                        // findMostVisibleVideoHolder, and isDownSlide has no effect.
                        targetHolder = recyclerView.findMostVisibleVideoHolder()
                    }
                }
                recyclerView?.layoutManager is StaggeredGridLayoutManager -> {
                    if (tryFullComplete == true) {
                        val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                        val firstVisibleItemPositions: IntArray
                        val lastVisibleItemPositions: IntArray
                        // Each array has one slot per span; a span with no qualifying item reports
                        // NO_POSITION (-1), which can pull the merged start down to -1.
                        if (isDownSlide == true) {
                            firstVisibleItemPositions =
                                layoutManager.findFirstCompletelyVisibleItemPositions(
                                    IntArray(layoutManager.spanCount)
                                )
                            lastVisibleItemPositions =
                                layoutManager.findLastCompletelyVisibleItemPositions(
                                    IntArray(layoutManager.spanCount)
                                )
                        } else {
                            firstVisibleItemPositions =
                                layoutManager.findFirstVisibleItemPositions(IntArray(layoutManager.spanCount))
                            lastVisibleItemPositions =
                                layoutManager.findLastVisibleItemPositions(IntArray(layoutManager.spanCount))
                        }
                        // Merges per-span bounds into one scan range. With two spans, firsts [4,3]
                        // and lasts [8,7] give min(3,7)=3 and max(4,8)=8, so positions 3..8 are
                        // scanned.
                        val firstVisibleItemPosition = Math.min(
                            firstVisibleItemPositions.minOrNull() ?: 0,
                            lastVisibleItemPositions.minOrNull() ?: 0
                        )
                        val lastVisibleItemPosition = Math.max(
                            firstVisibleItemPositions.maxOrNull() ?: 0,
                            lastVisibleItemPositions.maxOrNull() ?: 0
                        )

                        if (AppSwitches.isNetEnvironmentFlag()) {
                            Debug.d(
                                "VideoPlayComponent",
                                "自动播放获取可见条目区间:$firstVisibleItemPosition - $lastVisibleItemPosition  ," +
                                    "tag:$tag"
                            )
                        }
                        var currentItem = firstVisibleItemPosition
                        // Scans the merged range in position order, stopping at the first video
                        // holder whose position lies within its own span's bounds.
                        while (currentItem <= lastVisibleItemPosition) {
                            targetHolder = recyclerView.findViewHolderForLayoutPosition(currentItem)
                            val targetItemHolder = targetHolder as? BaseVideoViewHolder
                            if (targetItemHolder?.videoPlayComponent != null) {
                                // The span index carried by these layout params selects which
                                // column's first and last positions apply below; params are null
                                // only when the view has none set.
                                val layPar: StaggeredGridLayoutManager.LayoutParams? =
                                    targetItemHolder.videoPlayComponent?.playbackView?.layoutParams as StaggeredGridLayoutManager.LayoutParams?
                                if (layPar != null) {
                                    val startPos = firstVisibleItemPositions[layPar.spanIndex]
                                    val endPos = lastVisibleItemPositions[layPar.spanIndex]
                                    // With firsts [4,3] and lasts [8,7], position 8 in span 0
                                    // (range 4..8) is accepted, while position 8 in span 1 (range
                                    // 3..7) is passed over.
                                    if (currentItem in startPos..endPos) {
                                        if (AppSwitches.isNetEnvironmentFlag()) {
                                            Debug.d(
                                                "VideoPlayComponent",
                                                "自动播放发现完全可见条目${targetItemHolder.videoPlayComponent},position:${currentItem} ," +
                                                    "tag:$tag"
                                            )
                                        }
                                        break
                                    }
                                } else {
                                    if (AppSwitches.isNetEnvironmentFlag()) {
                                        Debug.d(
                                            "VideoPlayComponent",
                                            "layoutParams is null ," +
                                                "tag:$tag"
                                        )
                                    }
                                }
                            }
                            currentItem++
                        }
                    } else {
                        targetHolder = recyclerView.findMostVisibleVideoHolder()
                    }
                }
            }

            // Both layout branches converge here, and a single check decides whether playback
            // starts.
            val targetItemHolder = targetHolder as? BaseVideoViewHolder
            if (targetItemHolder?.videoPlayComponent != null) {
                // 当前正在播放或者准备播放时，不处理
                if (targetItemHolder.videoPlayComponent?.isPlaying() == true
                    || targetItemHolder.videoPlayComponent?.pendingPlay == true
                ) {
                    return
                }
                if (targetItemHolder.videoPlayComponent == currentVideoPlayComponent?.get() && currentVideoPlayComponent?.get()?.isPlaying() == true) {
                    return
                }
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d(
                        "VideoPlayComponent",
                        "开启自动播放${targetItemHolder.videoPlayComponent} ," +
                            "tag:$tag"
                    )
                }
                // Starts the target with the auto-play flag and the caller's tag; unlike
                // autoPlayAtPosition, this path does not stop the previously playing component.
                targetItemHolder.videoPlayComponent?.playMedia(
                    isFromAutoPlay = true,
                    mediaTag = tag
                )
            } else {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d(
                        "VideoPlayComponent",
                        "自动播放未发现完全可见条目 findTargetHolder:$targetHolder ," +
                            "tag:$tag"
                    )
                }
            }
        }

        /**
         * 检测控件是否可见,并恢复播放
         */
        fun resumePlayingVideo(
            videoPlayComponent: WeakReference<VideoPlayComponent>?,
            tryFullComplete: Boolean?,
            tag: String?
        ): Boolean {
            // A null or collected reference returns false, meaning no playback was triggered.
            val component = videoPlayComponent?.get() ?: return false
            val isRootVisible =
                if (tryFullComplete == true) component.playbackView.isMostlyVisible() else component.playbackView?.isLocalVisible()
            // 控件在屏幕是否可见
            val isVisible = isRootVisible == true
            // 是否需要自动播放
            val needAutoPlay = component.getVideoInfo().isNeedReTryStart == true

            // Playback needs both a true isNeedReTryStart (null counts as false) and a passing
            // area check; unlike stopPlayerIfInvisible, window visibility is not tested. True
            // means playMedia was called.
            if (needAutoPlay && isVisible) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d(
                        "VideoPlayComponent",
                        "resumePlayingVideo 触发自动播放${component}," +
                            "tag:$tag"
                    )
                }
                // Uses playMedia's defaults instead of the auto-play flag passed by the scroll
                // helpers.
                component.playMedia(
                    mediaTag = tag
                )
                return true
            } else {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d(
                        "VideoPlayComponent",
                        "resumePlayingVideo 播放条件不满足,needAutoPlay:${component.getVideoInfo().isNeedReTryStart}," +
                            "tag:$tag"
                    )
                }
            }
            return false
        }

        /**
         * 指定某个条目进行自动播放，并停止之前播放的条目
         */
        fun autoPlayAtPosition(
            activity: Activity,
            recyclerView: RecyclerView?,
            targetPosition: Int,
            pendingStop: Boolean,
            currentVideoPlayComponent: WeakReference<VideoPlayComponent>?,
            tag: String?
        ) {
            if (WindowSecureHelper.INSTANCE.isActivityInvalid(activity) || KeyguardUtils.isDeviceLocked(BaseApplication.getApplication())) {
                return
            }

            // Looks the target up by adapter position, unlike the layout-position lookups in
            // autoPlayOnScroll; a null list or an off-screen position yields no holder, so the
            // else branch stops the current player.
            val targetHolder = recyclerView?.findViewHolderForAdapterPosition(targetPosition)
            val targetItemHolder = targetHolder as? BaseVideoViewHolder
            if (targetItemHolder?.videoPlayComponent != null) {
                // pendingStop clears the pending flag first, so the suspend branch below is
                // skipped and the target continues to the playing checks.
                if (pendingStop) {
                    targetItemHolder.videoPlayComponent?.pendingPlay = false
                }
                // 条目处于准备播放状态时，暂停播放器
                if (targetItemHolder.videoPlayComponent?.pendingPlay == true) {
                    // Without pendingStop, a target already waiting to play is suspended rather
                    // than started, and the call ends without stopping the current component.
                    targetItemHolder.videoPlayComponent?.suspendPlayer()
                    return
                }
                // 当前正在播放时，不处理
                if (targetItemHolder.videoPlayComponent?.isPlaying() == true) {
                    return
                }
                if (targetItemHolder.videoPlayComponent == currentVideoPlayComponent?.get() && currentVideoPlayComponent?.get()?.isPlaying() == true) {
                    return
                }
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d(
                        "VideoPlayComponent",
                        "开启自动播放${targetItemHolder.videoPlayComponent} ," +
                            "tag:$tag"
                    )
                }
                // 播放新的条目
                if (currentVideoPlayComponent?.get() != targetItemHolder.videoPlayComponent && currentVideoPlayComponent != null) {
                    currentVideoPlayComponent.get()?.stopVideo()
                }
                targetItemHolder.videoPlayComponent?.playMedia(
                    isFromAutoPlay = true,
                    mediaTag = tag
                )
            } else {
                // 结束正在播放的条目
                currentVideoPlayComponent?.get()?.stopVideo()
            }
        }

        /**
         * 检测控件是否可见,并停止播放
         */
        fun stopPlayerIfChildInVisible(
            videoPlayComponent: WeakReference<VideoPlayComponent>?,
            tag: String?
        ): Boolean {
            val component = videoPlayComponent?.get() ?: return false
            // Always applies the stricter isMostlyVisible check together with window visibility,
            // whereas in stopPlayerIfInvisible the caller chooses the check.
            val isWindowVisible = component.playbackView?.windowVisibility == View.VISIBLE
            val isChildVisible = isWindowVisible && component.playbackView.isMostlyVisible()
            if (!isChildVisible) {
                // stopVideo receives the caller's tag with this method's name appended; true tells
                // the caller a stop was issued.
                component.stopVideo("$tag from stopPlayerIfChildInVisible")
                return true
            }
            return false
        }
    }

}
