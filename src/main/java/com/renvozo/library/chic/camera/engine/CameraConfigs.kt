/*
 * Builds camera config objects and reads the facing from a camera hub. createHubParams wraps the
 * CameraConfig from createCameraParams in a CameraFacing with preview mode 0 and the given
 * auto-focus flag. createCameraParams hands cameraId to setFrontFacing, aspectRatio to
 * setAspectRatio and cameraFacing to setFlashMode, nulls included. isFrontFacing reads the facing
 * name from the hub environment and tests it with isFrontFacingName.
 */
package com.renvozo.library.chic.camera.engine

import com.renvozo.library.media.camera.common.AspectRatio
import com.renvozo.library.media.camera.hub.CameraHubApi
import com.renvozo.library.media.core.config.CameraConfig
import com.renvozo.library.media.core.config.CameraFacing

class CameraConfigs {

    companion object {

        fun isFrontFacingName(facing: String): Boolean {
            // Only the exact, case-sensitive text matches, so "front_facing" gives false.
            return "FRONT_FACING" == facing
        }

        fun isFrontFacing(mtCameraHub: CameraHubApi?): Boolean {
            // A missing hub, environment or facing name gives false, so the name read below is
            // never null or empty.
            if (mtCameraHub == null || mtCameraHub.getEnvironment() == null ||
                mtCameraHub.getEnvironment().getFacing().isNullOrEmpty()
            ) {
                return false
            }
            val name = mtCameraHub.getEnvironment().getFacing()
            return isFrontFacingName(name)
        }

        fun createHubParams(
            cameraId: Boolean, aspectRatio: AspectRatio?, cameraFacing: String?,
            autoFocusEnable: Boolean
        ): CameraFacing {
            val hubParams = CameraFacing()
            hubParams.setPreviewMode(0)
            hubParams.setCameraConfig(
                createCameraParams(
                    cameraId,
                    aspectRatio,
                    cameraFacing
                )
            )
            hubParams.setAutoFocusEnabled(autoFocusEnable)
            return hubParams
        }

        fun createCameraParams(
            cameraId: Boolean,
            aspectRatio: AspectRatio?,
            cameraFacing: String?
        ): CameraConfig {
            val cameraParams = CameraConfig()
            cameraParams.setFrontFacing(cameraId)
            cameraParams.setAspectRatio(aspectRatio)
            cameraParams.setFlashMode(cameraFacing)
            return cameraParams
        }
    }
}
