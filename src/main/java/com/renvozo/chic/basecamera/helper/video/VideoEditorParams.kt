package com.renvozo.chic.basecamera.helper.video

import android.graphics.Rect
import com.renvozo.chic.utils.ImageScaleUtils
import com.renvozo.media.tools.editor.MTMVVideoEditor
import com.renvozo.media.tools.editor.EditRequest

/**
 * 视频编辑参数
 *
 * @property op 编辑操作
 * @property mediaParam 媒体参数
 * @property videoEditor 视频编辑器 MTMVVideoEditor
 *
 */
data class VideoEditorParams(val op: Int, val mediaParam: EditRequest, val videoEditor: MTMVVideoEditor) {
    /**
     * These properties sit outside the constructor, so the data class equals, hashCode and copy
     * ignore them.
     */
    var ratio: Float = -1.0f
    var mirrored: Boolean = false
    var rotated: Boolean = false
    var listener: VideoProgressListener? = null

    /**
     * Each call with rotated set sets the rotation 90 on mediaParam again, before the crop rect is computed
     * from width, height, ratio, mirrored and rotated.
     */
    fun computeRect(width: Int, height: Int): Rect {
        if (rotated) {
            mediaParam.setRotation(90)
        }
        return ImageScaleUtils.computeCropRect(width, height, ratio, mirrored, rotated)
    }
}
