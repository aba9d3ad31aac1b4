/*
 * Runs as a background startup job that prepares the face detector ahead of use. It looks up the
 * detector registered under the face tag and has it fill a fresh MTFaceOption with its flag word.
 * It then passes that option to the shared engine manager's prepareDetector under the same tag. If
 * the detector is missing or of another type, or its flags come back zero, nothing is prepared,
 * and doOnBackgroundThread returns true on every path.
 */
package com.renvozo.library.media.camera.detector.face.camera

import android.app.Application
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCoreCameraInstance
import com.renvozo.library.media.camera.detector.core.camera.init.MTCameraDetectorInitManager
import com.renvozo.library.media.camera.startup.ArEffectBase
import com.renvozo.library.media.camera.startup.JobConfig
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption

class MTFaceCameraInitJob : ArEffectBase(TAG) {

    override fun getConfigName(): String {
        return TAG
    }

    /**
     * Reports background work for every processName, without inspecting it.
     */
    override fun hasBackgroundJob(processName: String): Boolean {
        return true
    }

    override fun doOnBackgroundThread(
        processName: String,
        application: Application,
        jobConfig: JobConfig?
    ): Boolean {
        val hubDetector = MTCameraDetectorInitManager.getInstance()
            .getRegisterDetectorByTag("[MTHubAi]faceDetector")

        // fillInitOption is called on FaceDetector. A detector registered under this tag with any
        // other type therefore takes the else branch and is logged as absent.
        if (hubDetector != null && hubDetector is FaceDetector) {
            val faceOption = MTFaceOption()
            faceOption.mode = 6
            hubDetector.fillInitOption(faceOption)
            // With no flag bits set the job returns before prepareDetector. Otherwise the debug
            // log shows the bits, for example option 5 prints as "101".
            if (faceOption.option == 0L) {
                if (CameraLog.isDebug()) {
                    CameraLog.d(TAG, "config is zero")
                }
                return true
            }
            if (CameraLog.isDebug()) {
                CameraLog.d(TAG, "config option:${java.lang.Long.toBinaryString(faceOption.option)}")
            }
            MTAiEngineCoreCameraInstance.getInstanceLazy().engineManager.prepareDetector(
                "[MTHubAi]faceDetector", faceOption
            )
        } else {
            if (CameraLog.isDebug()) {
                CameraLog.d(TAG, "config is null,ignore init")
            }
        }

        return true
    }

    companion object {
        private const val TAG = "FaceInitJob"
    }
}
