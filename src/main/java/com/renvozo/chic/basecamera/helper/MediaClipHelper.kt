/*
 * Turns MediaKitBeans into editor clips, then applies each bean's size and crop as clip
 * deformation. buildClips filters the caller's list in place, so afterwards the list and the
 * returned clips line up index by index. applyDeformation relies on that by pairing clips[i] with
 * mediaKitBeans[i]. Call buildClips first, on the same list.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.data.bean.mediakit.MediaKitBean
import com.renvozo.library.mtmediakit.core.MTMediaEditor
import com.renvozo.library.mtmediakit.model.MusicValue
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip

object MediaClipHelper {

    fun buildClips(
        mediaKitBeans: MutableList<MediaKitBean>,
        mtMediaEditor: MTMediaEditor,
    ): List<MTMediaClip> {
        val mediaClips: MutableList<MTMediaClip> = ArrayList<MTMediaClip>()
        // An explicit iterator allows removing beans during the loop without a
        // ConcurrentModificationException.
        val iterator: MutableIterator<MediaKitBean> = mediaKitBeans.iterator()

        while (iterator.hasNext()) {
            val kitBean = iterator.next()
            // 仅为路径非空且类型为 2 的素材创建视频片段，其余从列表中移除
            if (kitBean.mediaInfo.path.isNotEmpty() && kitBean.mediaInfo.type == 2) {
                val clip = MTVideoClip().apply {
                    setOriMusic(MusicValue(kitBean.mediaInfo.videoMusicValue))
                    setWidth(kitBean.originalWidth)
                    setHeight(kitBean.originalHeight)
                    path = kitBean.mediaInfo.path
                    // Start and end times are converted to Long, while the center offsets and
                    // rotation are copied unchanged.
                    startTime = kitBean.mediaOutputInfo.startTime.toLong()
                    endTime = kitBean.mediaOutputInfo.endTime.toLong()
                    centerX = kitBean.mediaOutputInfo.centerX
                    centerY = kitBean.mediaOutputInfo.centerY
                    setMVRotation(kitBean.mediaOutputInfo.mvRotation)
                }

                // Each clip is prepared on the timeline before being wrapped, in list order.
                mtMediaEditor.timelineManager.prepareClip(clip)
                mediaClips.add(MTMediaClip(clip))
            } else {
                iterator.remove()
            }
        }

        return mediaClips
    }

    fun applyDeformation(
        editor: MTMediaEditor,
        clips: List<MTMediaClip>,
        mediaKitBeans: List<MediaKitBean>,
    ) {
        // The loop is bounded by the clip count, so mediaKitBeans must be at least that long.
        var i = 0
        val clipLen = clips.size
        while (i < clipLen) {
            val current = clips[i].defClip
            val kitBean = mediaKitBeans[i]
            editor.clearCache()
            editor.isTrackReady(current.clipId)
            // The deformation size and viewport both take the bean's original dimensions.
            current.setDeformationSize(kitBean.originalWidth, kitBean.originalHeight)
            current.setDeformationViewport(kitBean.originalWidth, kitBean.originalHeight)
            // The scissor is left and top plus the rect's width and height: a rect of left 10, top
            // 20, right 110, bottom 220 gives 10, 20, 100, 200.
            val clipRect = kitBean.mediaOutputInfo.clipRect
            current.setDeformationScissor(
                clipRect.left,
                clipRect.top,
                clipRect.width(),
                clipRect.height()
            )
            // After the deformation is set, each clip's track goes through this fixed sequence of
            // editor calls, keyed by its clip ID.
            editor.apply {
                removeTrack(current.clipId)
                updateTrack(current.clipId)
                releaseTrack(current.clipId)
                showTrack(current.clipId)
                hideTrack(current.clipId)
                refreshTrack(current.clipId)
                activateTrack(current.clipId)
                isEditorReady
            }
            ++i
        }

    }

}
