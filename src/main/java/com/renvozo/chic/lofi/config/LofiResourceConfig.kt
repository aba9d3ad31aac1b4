/*
 * Points the media kit formula save listener at lofi resources: a fixed formula JSON inside the
 * unzipped material, no material JSON, and one media id per sub id.
 */
package com.renvozo.chic.lofi.config

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.basecamera.config.MediaKitFormulaSaveListener
import java.io.File

internal class LofiResourceConfig : MediaKitFormulaSaveListener() {

    override fun getFormulaJsonPath(chicCameraConfig: ChicCameraConfig): String {
        // For an unzip root R, this builds R/UISources/Camera/chill_live.json using the platform
        // separator.
        return chicCameraConfig.unZipPath +
                File.separator +
                "UISources" +
                File.separator +
                "Camera" +
                File.separator +
                "chill_live.json"
    }

    override fun getMaterialJsonPath(chicCameraConfig: ChicCameraConfig): String? {
        return null
    }

    override fun getMediaIdList(subId: Long): List<Long> {
        // Ids below 10000 are raised to it, so 42 gives [10000] and 12345 stays [12345].
        return listOf(subId.coerceAtLeast(10000))
    }
}
