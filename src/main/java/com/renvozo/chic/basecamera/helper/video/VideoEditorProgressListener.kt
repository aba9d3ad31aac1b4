package com.renvozo.chic.basecamera.helper.video

import com.renvozo.media.tools.editor.MTMVVideoEditor

class VideoEditorProgressListener(private val listener: VideoProgressListener) : MTMVVideoEditor.a {
    override fun a(editor: MTMVVideoEditor?, progress: Double, total: Double) {
        // Truncates toward zero, so 0.257 gives 25. The total argument is not used.
        listener.onProgress((progress * 100).toInt())
    }

    /**
     * Only the a callback reaches the listener. b, c, d and e do nothing here.
     */
    override fun b(editor: MTMVVideoEditor?) {
    }

    override fun c(editor: MTMVVideoEditor?) {
    }

    override fun d(editor: MTMVVideoEditor?) {
    }

    override fun e(editor: MTMVVideoEditor?, errorCode: Double, message: Double) {
    }
}
