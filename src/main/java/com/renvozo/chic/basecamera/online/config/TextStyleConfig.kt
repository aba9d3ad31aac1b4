/*
 * Applies localized text, color and font size from an optional dictionary to a TextView. Color and
 * size are read once; the text is looked up on each access under the name plus a region suffix,
 * e.g. region code 5 reads "text_jp" and code 1 reads the bare "text".
 */
package com.renvozo.chic.basecamera.online.config

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.renvozo.chic.basecamera.helper.DictValueHelper
import com.renvozo.chic.utils.LanguageUtils
import com.renvozo.core.parse.MteDict
import com.renvozo.library.util.display.DimenUtils

open class TextStyleConfig(
    private val dict: MteDict<Any>?,
    private val name: String = "text"
) {
    val textColor: Int =
        DictValueHelper.getColor(dict, "textColor", 0)
    val fontSize: Int =
        DictValueHelper.getInt(dict, "fontSize", 0)

    val text: String
        get() = DictValueHelper.getString(dict, getLocalizedKey(), "")

    /**
     * Unlisted region codes use the "_en" suffix.
     */
    private fun getLocalizedKey(): String {
        val suffix = when (LanguageUtils.getSystemRegionCode()) {
            -2 -> "_zh_Hant_HK"
            -1 -> "_zh_Hant_TW"
            1 -> ""
            2 -> "_zh_Hant_TW"
            5 -> "_jp"
            else -> "_en"
        }
        return name + suffix
    }

    fun bindText(
        view: View?,
        text: String = this.text,
        color: Int? = null
    ) {
        // Views that are not TextViews are ignored; a color argument wins over the config color,
        // and a 0 color, 0 size or empty text leaves the view's current value.
        if (view is TextView) {
            if (color != null) {
                view.setTextColor(color)
            } else if (textColor != 0) {
                view.setTextColor(textColor)
            }
            if (fontSize != 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPxFloat(fontSize.toFloat()))
            }
            if (text.isNotEmpty()) {
                view.text = text
            }
        }
    }
}
