package com.renvozo.library.chic.camera.engine

import com.renvozo.library.media.camera.common.c_2
import com.renvozo.library.media.camera.hub.b_2
import com.renvozo.library.media.v.c.m

class CameraConfigs {

    companion object {

        /**
         * Only the exact, case-sensitive string FRONT_FACING matches.
         */
        fun isFrontFacingName(facing: String): Boolean {
            return "FRONT_FACING" == facing
        }

        fun isFrontFacing(mtCameraHub: b_2?): Boolean {
            // Any null link or an empty name counts as not front-facing.
            if (mtCameraHub == null || mtCameraHub.c() == null ||
                mtCameraHub.c().b().isNullOrEmpty()
            ) {
                return false
            }
            val name = mtCameraHub.c().b()
            return isFrontFacingName(name)
        }

        fun createHubParams(
            cameraId: Boolean, aspectRatio: c_2?, cameraFacing: String?,
            autoFocusEnable: Boolean
        ): m {
            // Camera params come from createCameraParams with the same arguments passed through
            // unchanged.
            val hubParams = m()
            hubParams.o(0)
            hubParams.n(
                createCameraParams(
                    cameraId,
                    aspectRatio,
                    cameraFacing
                )
            )
            hubParams.m(autoFocusEnable)
            return hubParams
        }

        fun createCameraParams(
            cameraId: Boolean,
            aspectRatio: c_2?,
            cameraFacing: String?
        ): com.renvozo.library.media.v.c.j {
            val cameraParams = com.renvozo.library.media.v.c.j()
            cameraParams.d(cameraId)
            cameraParams.c(aspectRatio)
            cameraParams.s(cameraFacing)
            return cameraParams
        }
    }
}
