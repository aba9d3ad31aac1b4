/*
 * Chooses the guide layout: a nonzero guide priority is used as the layout id itself, otherwise
 * the source mode picks the right or bottom layout.
 */
package com.renvozo.chic.basecamera.config

import com.renvozo.chic.basecamera.R

internal val ChicCameraConfig.resolvedGuideLayout: Int
    get() = when {
        cameraGuideConfig.priority != 0 -> cameraGuideConfig.priority
        isDefaultSourceMode() -> R.layout.layer_album_import_guide_right
        else -> R.layout.layer_album_import_guide_bottom
    }
