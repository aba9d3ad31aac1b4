/*
 * Builds one ImageStyleConfig for each named album skin element, each from the sub-dict under that
 * key and an ImageViewBinder rooted at rootPath.
 */
package com.renvozo.chic.basecamera.online.config

import com.renvozo.chic.basecamera.common.binder.ImageViewBinder
import com.renvozo.core.parse.MteDict

class AlbumSkinViewConfig(private val dict: MteDict<Any>?, private val rootPath: String) {
    val albumBgView = createViewConfig("albumBGView")
    val albumBgViewMask = createViewConfig("albumBGViewMask")
    private val albumDetailBgView = createViewConfig("albumDetailBGView")
    private val albumDetailBgViewMask = createViewConfig("albumDetailBGViewMask")
    val emptyView = createViewConfig("empty")
    val importButton = createViewConfig("importButton")
    val cameraButton = createViewConfig("cameraButton")
    val snapButton = createViewConfig("snapButton")
    val cancelButton = createViewConfig("cancelButton")
    val multipleDeleteButton = createViewConfig("multipleDeleteButton")
    val detailDeleteButton = createViewConfig("detailDeleteButton")
    val downloadButton = createViewConfig("downloadButton")
    val shareButton = createViewConfig("shareButton")
    val topBar = createViewConfig("topBar")

    /**
     * The default argument is evaluated on every call, so each element gets its own
     * ImageViewBinder. A missing dict or key passes null to ImageStyleConfig.
     */
    private fun createViewConfig(path: String, viewBinder: ImageViewBinder = ImageViewBinder(rootPath)) =
            ImageStyleConfig(dict?.dictForKey(path), viewBinder)
}
