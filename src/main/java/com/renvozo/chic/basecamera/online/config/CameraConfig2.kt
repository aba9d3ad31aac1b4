/*
 * Splits the Camera sub-dictionary into a skin part, which resolves images under
 * rootPath/UISources/Camera/, and a layout part; a null dictionary gives both parts a null
 * sub-dictionary.
 */
package com.renvozo.chic.basecamera.online.config

import com.renvozo.core.parse.MteDict

/**
 * 相机配置
 */
class CameraConfig2(private val dict: MteDict<Any>?, private val rootPath: String) {

    private fun createRoot(key: String): MteDict<Any>? {
        return dict?.dictForKey(key)
    }

    /**
     * 皮肤相关
     */
    val skinConfig: SkinConfig = SkinConfig(createRoot("skin"), "$rootPath/UISources/Camera/")

    /**
     * Layout
     */
    val layoutConfig: LayoutConfig = LayoutConfig(createRoot("layout"))
}
