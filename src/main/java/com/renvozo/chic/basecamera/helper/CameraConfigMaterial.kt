package com.renvozo.chic.basecamera.helper

import com.renvozo.chic.basecamera.config.ChicCameraConfig
import com.renvozo.chic.data.LocalShopMaterialHelper

/**
 * 解析配置中的材质 ID。
 *
 * @return 优先返回 shopMaterial 的 ID，否则返回默认本地材质 ID。
 */
fun ChicCameraConfig.resolveMaterialId(): String {
    // This is the same fallback as CameraEventTracker.materialIdOf, applied to the config's shop
    // material.
    return shopMaterial?.materialId ?: LocalShopMaterialHelper.getDefaultLocalMaterialId()
}
