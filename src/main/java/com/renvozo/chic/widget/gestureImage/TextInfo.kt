/*
 * Holds the label settings that ImageExtraLayer.drawText reads on each draw: text, color, pixel
 * size, padding and orientation, with sizes defaulting to density-converted dp values.
 */
package com.renvozo.chic.widget.gestureImage

import com.renvozo.chic.framework.R
import com.renvozo.library.util.display.DimenUtils
import com.renvozo.library.util.res.ResourceUtils

class TextInfo {
    /**
     * Has no setter, so it stays 5 dp in pixels; drawText multiplies it by the layer scale.
     */
    private var textPadding: Int = DimenUtils.dpToPx(5f)

    fun getTextPadding(): Int {
        return textPadding
    }

    private var textSize: Int = DimenUtils.dpToPx(10f)

    fun getTextSize(): Int {
        return textSize
    }

    // 1: text below the image, 2: text rotated along the image's left edge
    private var orientation = 2

    fun getOrientation(): Int {
        return orientation
    }

    private var text = ""

    fun getText(): String {
        return text
    }

    private var textColor = ResourceUtils.getColor(R.color.black)

    fun getTextColor(): Int {
        return textColor
    }

    /**
     * Setters notify nothing; a change shows when the container next draws.
     */
    fun setTextSize(textSize: Int) {
        this.textSize = textSize
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    fun setText(text: String) {
        this.text = text
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
    }

}
