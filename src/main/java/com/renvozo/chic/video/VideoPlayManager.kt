/*
 * Coordinates playback across the video components on a list screen. It keeps at most one playing
 * component and every registered live component, both through weak references, so it never keeps a
 * component from being collected. setPlayingComponent stops the previous component before it
 * records the new one. The scroll-driven and position-driven calls pass the current reference to
 * VideoAutoPlayHelper, which decides what to play, stop or resume. A lazily created map holds
 * VideoInfo per item id, and the companion object holds storage flags set by a background check.
 */
package com.renvozo.chic.video

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.utils.findMostVisibleVideoHolder
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.StorageUtils
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class VideoPlayManager {

    private val playHelper = VideoAutoPlayHelper
    /**
     * Null means nothing is playing, and get() may also return null once the component has been
     * collected.
     */
    private var playingComponent: WeakReference<VideoPlayComponent>? = null

    //当前正在显示的所有视频组件引用
    private val aliveComponents = mutableListOf<WeakReference<VideoPlayComponent?>>()

    /**
     * Created by the first putVideoInfo call and dropped by releaseAllComponents, so lookups made
     * outside that span return null.
     */
    private var videoInfos: MutableMap<Any, VideoInfo>? = null

    companion object {
        @Volatile
        private var sdCardChecking = false

        private var sdCardMemoryLow = false

        fun checkSdCardMemory() {
            // sdCardMemoryLow is set before the coroutine starts and is not reset here, so later
            // calls return at once unless setSdCardMemoryLow(false) is called.
            if (!isSdCardMemoryLow()) {
                setSdCardMemoryLow(true)
                CoroutineScopes.getIoScope().launch {
                    //判断SD卡是否安装
                    if (!StoragePaths.isExternalStorageMounted()) {
                        setSdCardChecking(true)
                    } else {
                        val sdCardSize = StorageUtils.getAvailableStorageKb()
                        //判断SD卡可用空间是否过低
                        if (sdCardSize < 1024 * 25) {
                            setSdCardChecking(true)
                        }
                    }
                }
            }
        }

        fun isSdCardChecking(): Boolean {
            return sdCardChecking
        }

        fun isSdCardMemoryLow(): Boolean {
            return sdCardMemoryLow
        }

        fun setSdCardChecking(sdCardChecking: Boolean) {
            this.sdCardChecking = sdCardChecking
        }

        fun setSdCardMemoryLow(sdCardMemoryLow: Boolean) {
            this.sdCardMemoryLow = sdCardMemoryLow
        }
    }

    fun addAliveVideoComponent(videoPlayComponent: VideoPlayComponent) {
        aliveComponents.add(WeakReference(videoPlayComponent))
    }

    fun getPlayingComponent(): VideoPlayComponent? = playingComponent?.get()

    fun getVideoInfo(id: Any?): VideoInfo? {
        return videoInfos?.get(id)
    }

    /**
     * 是否是同一个视频展示区域
     */
    fun isSameViewHolder(
        recyclerView: RecyclerView?,
        baseVideoViewHolder: BaseVideoViewHolder?
    ): Boolean {
        val visibleVideoHolder = if (recyclerView == null) {
            null
        } else {
            recyclerView.findMostVisibleVideoHolder()
        }
        // Both the holder identity and its item must match. A null recyclerView with a null holder
        // gives true, and a null recyclerView with a bound holder gives false.
        return visibleVideoHolder == baseVideoViewHolder && visibleVideoHolder?.getItem() == baseVideoViewHolder?.getItem()
    }

    fun releaseAllComponents() {
        //资源释放
        clearVideoInfos()

        // Each component is released and its reference cleared, but the emptied entries stay in
        // the list until removeAliveVideoComponent(null) removes them.
        aliveComponents.forEach {
            val component = it.get()
            component?.release()
            it.clear()
        }
    }

    private fun clearVideoInfos() {
        videoInfos?.clear()
        videoInfos = null
    }

    fun stopPlaying(tag: String? = null, releaseSurface: Boolean = true) {
        stopCurrentPlaying(tag, releaseSurface)
    }

    fun isPlayable(tag: String? = null, checkResult: Boolean? = true): Boolean {
        return playHelper.resumePlayingVideo(playingComponent, checkResult, tag)
    }

    fun pausePlaying(tag: String?) {
        pauseCurrentPlaying(tag)
    }

    fun autoPlayCurrent() {
        playHelper.stopPlayerIfInvisible(playingComponent, false)
    }

    fun putVideoInfo(id: Any?, videoInfo: VideoInfo) {
        if (id == null) {
            return
        }
        if (videoInfos == null) {
            // A repeated id overwrites the earlier VideoInfo.
            videoInfos = HashMap()
        }
        videoInfos?.let {
            it[id] = videoInfo
        }
    }

    fun removeAliveVideoComponent(videoPlayComponent: VideoPlayComponent?) {
        // The predicate compares the referent with equals, so passing null removes every entry
        // whose component was collected or cleared.
        aliveComponents.removeAll { it.get() == videoPlayComponent }
    }

    /**
     * 设置正在播放的组件
     */
    fun setPlayingComponent(videoPlayComponent: VideoPlayComponent?) {
        val oldComponent = playingComponent?.get()
        //相同组件，没必要再做处理
        if (oldComponent == videoPlayComponent) {
            return
        }

        //1.先让播放过的组件主动结束自己
        oldComponent?.stopVideoInternal()

        //3.设置最新的组件为播放组件
        if (videoPlayComponent == null) {
            playingComponent = null
            // Logging happens only when AppSwitches.isNetEnvironmentFlag() is true.
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("VideoPlayComponent", "playingReferenceComponent null：$videoPlayComponent")
            }
        } else {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("VideoPlayComponent", "setPlayingComponent 设置正在播放的组件：$videoPlayComponent")
            }
            playingComponent = WeakReference(videoPlayComponent)
        }
    }

    /**
     * Activity 下的自动播放逻辑处理
     */
    fun playInActivity(
        activity: Activity,
        recyclerView: RecyclerView?,
        stopPlayIfInvisible: Boolean? = true,
        playableWithWifi: Boolean? = true,
        tag: String? = null
    ) {
        // The helper receives the WeakReference itself rather than the component, so it reads
        // whatever component is current when it runs.
        playHelper.autoPlayOnScroll(
            activity,
            recyclerView,
            stopPlayIfInvisible,
            playingComponent,
            playableWithWifi,
            tag
        )
    }

    fun playAtPosition(
        activity: Activity,
        recyclerView: RecyclerView?,
        position: Int,
        checkNetState: Boolean = true,
        playTag: String? = null
    ) {
        playHelper.autoPlayAtPosition(
            activity,
            recyclerView,
            position,
            checkNetState,
            playingComponent,
            playTag
        )
    }

    fun pauseCurrentPlaying(tag: String?) {
        playingComponent?.get()?.pauseMedia(mediaTag = tag)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(
                "VideoPlayComponent",
                "stopCurrentPlaying:${playingComponent?.get()},tag:$tag"
            )
        }
    }

    fun stopPlayingByTag(playTag: String? = null) {
        // When the helper reports a stop, setPlayingComponent(null) also calls stopVideoInternal
        // on that component before it clears the reference.
        val isStop = playHelper.stopPlayerIfChildInVisible(playingComponent, playTag)
        if (isStop) {
            //正在播放的组件对应的view不可见，需要释放引用
            setPlayingComponent(null)
        }
    }

    private fun stopCurrentPlaying(tag: String?, releaseSurface: Boolean) {
        // Unlike stopPlayingByTag, this keeps the reference, so getPlayingComponent still returns
        // the stopped component.
        playingComponent?.get()?.stopVideo(tag)
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(
                "VideoPlayComponent",
                "stopCurrentPlaying:${playingComponent?.get()},tag:$tag"
            )
        }
    }

}
