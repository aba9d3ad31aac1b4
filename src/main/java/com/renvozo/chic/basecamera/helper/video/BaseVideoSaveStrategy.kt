/*
 * Holds the source path, output path and listener that the concrete save strategies share, and
 * reports through callback together with taskId. start does nothing here.
 */
package com.renvozo.chic.basecamera.helper.video

/**
 * 视频的保存策略
 */
abstract class BaseVideoSaveStrategy(private var sourcePath: String, private var outputPath: String) : VideoRecorder {
    protected var callback: VideoRecordListener? = null
    /**
     * Passed unchanged as the first argument of every callback call the strategies make; it starts
     * at 0.
     */
    protected var taskId: Int = 0

    override fun start() {
    }

    override fun setRecordListener(callback: VideoRecordListener) {
        this.callback = callback
        if (callback == null) {
            this.callback = NoOpCallback()
        }
    }

    protected fun getOutputPath(): String {
        return outputPath
    }

    protected fun getSourcePath(): String {
        return sourcePath
    }

    /**
     * A listener whose methods do nothing; checkSavePath answers false.
     */
    private class NoOpCallback : VideoRecordListener {

        override fun onSegmentReady(taskId: Int, segmentIndex: Int, videoOutput: VideoSize) {
        }

        override fun onProgressChanged(taskId: Int, progress: Int) {
        }

        override fun onStateChanged(taskId: Int, state: Int) {
        }

        override fun checkSavePath(path: String?): Boolean {
            return false
        }
    }

}
