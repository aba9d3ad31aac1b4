/*
 * Adapts the media editor's progress callback to a VideoProgressListener, passing progress on as
 * an integer.
 */
package com.renvozo.chic.basecamera.helper.video

import com.renvozo.media.tools.editor.MTMVVideoEditor

class VideoEditorProgressListener(private val listener: VideoProgressListener) : MTMVVideoEditor.ProgressListener {
    override fun onProgress(editor: MTMVVideoEditor?, progress: Double, total: Double) {
        // The progress is multiplied by 100 and truncated, and total is ignored; for example 0.425
        // becomes 42.
        listener.onProgress((progress * 100).toInt())
    }

    /**
     * Only the progress callback reaches the listener. The others do nothing here.
     */
    override fun onBegan(editor: MTMVVideoEditor?) {
    }

    override fun onEnded(editor: MTMVVideoEditor?) {
    }

    override fun onCanceled(editor: MTMVVideoEditor?) {
    }

    override fun onFailed(editor: MTMVVideoEditor?, errorCode: Double, message: Double) {
    }
}
