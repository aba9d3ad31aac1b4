/*
 * Runs one video recording at a time for the simple camera. startRecording builds a fresh
 * VideoDiscManager over the current recordConfig, opens a file in the save directory, and starts
 * both the camera params and the mtee processor recording. RecordListener callbacks then update
 * the disc's time, fill in the video size, and report progress and results to SimpleCameraEvents.
 * onRecordFinish keeps only recordings of at least 500 ms. saveDir and recordConfig are shared
 * state: resetRecordConfig rebuilds the config from the video mode and clears the directory.
 */
package com.renvozo.library.chic.camera.simplecamera

import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.chic.camera.CameraSession
import com.renvozo.library.chic.camera.data.VideoDiscManager
import com.renvozo.library.chic.camera.data.VideoDiscManager.DiscChangeListener
import com.renvozo.library.chic.camera.data.VideoRecordConfig
import com.renvozo.library.chic.camera.data.entity.VideoDisc
import com.renvozo.library.chic.camera.listener.RecordListener
import com.renvozo.library.chic.camera.listener.VideoRecorderService
import com.renvozo.library.chic.camera.state.MteeProcessor
import com.renvozo.library.media.camera.component.videorecorder.RecordInfo
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class SimpleVideoComponent(
        videoMode: VideoModeEnum,
        private val mCameraControlPanel: CameraSession,
        private val mteeProcessor: MteeProcessor,
        private val mSimpleCallback: SimpleCameraEvents
) {

    /**
     * Never reassigned here, so the max and min durations in each rebuilt config always come from
     * the constructor mode.
     */
    private var videoMode: VideoModeEnum = videoMode
    private var videoRecord: VideoDiscManager? = null
    /**
     * Starts as the temp directory; setSaveDir updates both this and the current config, so later
     * resets keep the new path.
     */
    private var saveDir: String = StoragePaths.getTempDir()
    var recordConfig: VideoRecordConfig = VideoRecordConfig(videoMode.maxDuration, videoMode.minDuration).apply {
        mSaveDir = saveDir
    }
        private set

    init {
        // Clean the save directory off the calling thread
        CoroutineScopes.getIoScope().launch {
            FileUtils.deleteDirectory(File(recordConfig.mSaveDir), false)
        }
    }

    /**
     * One Date and one lazily created formatter are shared by all formatDuration calls, which
     * reuse them instead of allocating new ones.
     */
    private val date = Date()
    private var timeFormatter: SimpleDateFormat? = null
    private var lastRecordTime: Long = 0
    /**
     * The listener ignores shouldShowDelete and only reports the disc's progress. It is given to
     * each new VideoDiscManager and is also called directly after stop and finish.
     */
    val discListener = DiscChangeListener { disc: VideoDisc?, shouldShowDelete: Boolean ->
        notifyProgress(disc)
    }
    val recordCallback: RecordListener = object : RecordListener {
        override fun onRecordProgress(durationMs: Long) {
            videoRecord?.updateRecordTime(durationMs)
        }

        override fun onRecordError(errorCode: String) {
            Debug.d(TAG, "video onRecordFail")
            // On error the disc state is cleared and the config is rebuilt, which also empties the
            // save directory, before the preview is reported as started.
            resetRecordState()
            resetRecordConfig()
            onRecordingChanged(false)
            mSimpleCallback.onPreviewStarted()
        }

        override fun onRecordFinish(videoFile: String, audioFile: String, recordSuccess: Boolean) {
            Debug.d(TAG, "video onRecordSuccess ")
            var videoDisc = videoRecord?.videoDisc
            val duration = videoRecord?.videoDisc?.currentDuration ?: 0
        // A missing disc or a duration under 500 ms takes the else branch. For example, a 400 ms
        // clip resets state and reports the camera opened, with no saved result.
        if (videoDisc != null && duration >= 500L) {
            updateVideoSize()
            resetRecordState()
            videoRecord?.onStateChanged(true)
            notifyProgress(videoRecord?.videoDisc)
            discListener.onDiscChanged(videoRecord?.videoDisc, true)
            // The reported size is the one updateVideoSize copied onto the disc a few lines above.
            mSimpleCallback.onPictureSaved(videoFile, videoDisc.videoWidth, videoDisc.videoHeight, videoDisc.currentDuration)
        }else{
            resetRecordState()
            onRecordingChanged(false)
            mSimpleCallback.onCameraOpened()
        }
        }

        override fun onRecordStart(recordResultData: RecordInfo, startTimeMs: Long) {
            lastRecordTime = startTimeMs
            updateVideoSize()
            onRecordingChanged(true)
        }
    }

    /**
     * Durations are formatted as clock time in UTC, so no local offset shifts them. For example, a
     * disc at 75000 ms becomes "1:15".
     */
    private fun formatDuration(disc: VideoDisc?): String {
        if (disc == null) {
            return ""
        }
        if (timeFormatter == null) {
            timeFormatter = SimpleDateFormat("m:ss").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }
        date.time = disc.currentDuration
        return timeFormatter!!.format(date)
    }

    fun onRecordingChanged(shouldShowDelete: Boolean) {

    }

    private fun updateVideoSize() {
        val size = mCameraControlPanel.cameraParams?.videoSize
        val videoDisc = videoRecord?.videoDisc
        // The size is copied only when both the disc and the camera's video size exist; otherwise
        // the disc keeps its previous size.
        if (videoDisc != null && size != null) {
            videoDisc.videoWidth = size.width
            videoDisc.videoHeight = size.height
        }
    }

    fun releaseRecord() {
        videoRecord?.release()
        // After this, progress callbacks do nothing until startRecording creates a new manager.
        videoRecord = null
    }

    fun isCameraPanelReady(): Boolean {
        return mCameraControlPanel.isSupportedFeature()
    }

    fun notifyProgress(videoDisc: VideoDisc?) {
        // A null disc produces no callback at all.
        if (videoDisc != null) {
            mSimpleCallback.onCaptureResult(videoDisc.currentDuration, formatDuration(videoDisc))
        }
    }

    fun resetRecordConfig() {
        recordConfig = VideoRecordConfig(videoMode.maxDuration, videoMode.minDuration).apply {
            this.mSaveDir = saveDir
        }
        // Unlike the init block, this deletion runs on the calling thread. The new config is then
        // pushed to the camera params when they exist.
        FileUtils.deleteDirectory(File(recordConfig.mSaveDir), false)
        mCameraControlPanel.cameraParams?.setConfig(recordConfig)
    }

    fun resetRecordState() {
        videoRecord?.videoDisc?.initState()
        mCameraControlPanel.cameraConfig?.cameraId = 1
    }

    fun setSaveDir(saveDir: String) {
        this.saveDir = saveDir
        recordConfig.mSaveDir = saveDir
    }

    fun startRecording(recordData: VideoRecorderService.RecordParams) {
        // Returns early only when isReady() is explicitly false.
        if (mCameraControlPanel?.isReady() == false) {
            return
        }
        mSimpleCallback.onPreviewStopped()
        // Any earlier manager is released first, so only one disc is active at a time.
        releaseRecord()
        val recordParams = recordData
        videoRecord = VideoDiscManager(recordConfig, null, null, discListener)
        videoRecord?.apply {
            validatePath(recordConfig.mSaveDir)
            // This return leaves startRecording itself. When cameraParams is null, the preview has
            // already been reported stopped and the path validated, but no recording starts.
            val params = mCameraControlPanel.cameraParams ?: return
            // The output path is the save directory, a separator, and the file name given in the
            // record params.
            startRecording("${recordConfig.mSaveDir}${File.separator}${recordParams.fileName}")
            params.startRecord(recordParams)
            mteeProcessor.startRecording()
        }
    }

    fun stopRecording() {
        // Stopping is gated on the session's isSupportedFeature check.
        if (!isCameraPanelReady()) {
            return
        }
        mSimpleCallback.onCameraClosed()
        videoRecord?.stopShortFilm()
        // The listener is called directly, so the final progress is reported before the recorder's
        // finish callback arrives.
        discListener.onDiscChanged(videoRecord?.videoDisc, true)
        mCameraControlPanel.cameraParams?.stopRecord()
        mteeProcessor.stopRecording()
    }

    companion object {
        private const val TAG = "SimpleVideoComponent"
    }
}
