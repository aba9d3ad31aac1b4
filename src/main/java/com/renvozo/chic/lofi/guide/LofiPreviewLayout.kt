/*
 * Lays out the camera preview so the space between its top and bottom margins is x tall. The top
 * is kept as given, and the bottom margin is moved to make up the difference.
 */
package com.renvozo.chic.lofi.guide

import android.view.View
import com.renvozo.chic.online.fragment.OnlinePreviewFragment
import com.renvozo.library.chic.camera.config.PreviewParamConfig
import com.renvozo.library.util.display.DimenUtils
import kotlin.math.roundToInt

//相机预览锁定为 x = 17.7cm:12.5cm
class LofiPreviewLayout : OnlinePreviewFragment() {

    //相机预览锁定为 x = 17.7cm:12.5cm
    private val x = DimenUtils.getScreenWidth() * 1.416f

    override fun applyPreviewLayout(view: View, previewParamsConfig: PreviewParamConfig, left: Int, top: Int, right: Int, bottom: Int) {
        //顶部自适应 ，底部固定 预览
        val offsetH = view.height - bottom - top
        // With width 1080, x is about 1529.3. With view height 2400, top 100 and bottom 300,
        // offsetH is 2000 and fixedBottom is about 770.7, leaving 2400 − 100 − 770.7 = x.
        val fixedBottom = bottom - (x - offsetH)

        setClipContainerMargins(view, previewParamsConfig, 0, top, 0, fixedBottom.roundToInt())
        setPreviewAreaMargins(
            view, previewParamsConfig,
            previewParamsConfig.topMargin, top + previewParamsConfig.previewBoxInset.top,
            previewParamsConfig.bottomMargin, fixedBottom.roundToInt() + previewParamsConfig.previewBoxInset.bottom
        )
    }

}
