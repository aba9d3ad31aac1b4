/*
 * Plugs the DL3D module of the AI engine into the typed detector base. It reuses the same
 * flag-option handling: create from a Long, copy on update, clear to 0 on reset or when
 * applyOption gets a null argument. It names two model entries, a network and a mesh data file.
 * fillFaceResult gives the module face points and face ids. It also copies the image width, height
 * and orientation from the face result when one exists.
 */
package com.renvozo.library.media.camera.detector.dl3d

import com.renvozo.library.media.camera.detector.core.TypedAiEngineDetector
import com.renvozo.library.media.camera.detector.core.converter.FaceResultConverter
import com.renvozo.library.media.camera.util.CameraLog
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

class Dl3dDetector :
    TypedAiEngineDetector<MTDL3DOption>() {

    override fun getDetectorTag(): String {
        return "[MTHubAi]dl3dDetector"
    }

    override fun getModelFiles(): Map<String, String> {
        return modelFiles
    }

    /**
     * Throws ClassCastException for a non-DL3D option. Setting 0 clears all flags.
     */
    override fun resetOption(option: MTAiEngineOption) {
        (option as MTDL3DOption).option = 0
    }

    override fun updateOption(oldOption: MTDL3DOption, newOption: MTDL3DOption) {
        oldOption.option = newOption.option
        if (CameraLog.isDebug()) {
            CameraLog.d(
                getLogTag(),
                "register flag changed:" + java.lang.Long.toBinaryString(newOption.option)
            )
        }
    }

    override fun createOption(option: Long): MTDL3DOption {
        return MTDL3DOption().apply {
            this.option = option
        }
    }

    override fun applyOption(
        detectOption: MTAiEngineEnableOption,
        option: MTDL3DOption?,
        dl3dOption: MTDL3DOption?
    ) {
        // A null argument keeps the current dl3dOption object but zeroes its flags instead of
        // installing a new one.
        if (option != null && dl3dOption != null) {
            detectOption.dl3dOption = dl3dOption
        } else {
            detectOption.dl3dOption.option = 0
        }
    }

    override fun getDetectorType(): Int {
        return 24
    }

    override fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        super.fillFaceResult(option, result)
        option.facePointsList = FaceResultConverter.getFacePoints(result?.faceResult)
        option.faceIds = FaceResultConverter.getFaceIds(result?.faceResult)
        // Skipped when there is no face result, so the previous width, height and orientation
        // stay. A face result without a size gives 0 for both width and height, while orientation
        // is copied as is.
        result?.faceResult?.let {
            option.nImageWidth = it.size?.width ?: 0
            option.nImageHeight = it.size?.height ?: 0
            option.nImageOrientation = it.orientation
        }
    }

    companion object {

        private val modelFiles = mapOf(
            "MTAIENGINE_MODEL_DL3D_NET" to "model.manis",
            "MTAIENGINE_MODEL_DL3D_MESH" to "CoreTensor.bin"
        )
    }
}
