/*
 * A clickable text span that runs an optional action on tap and draws its text in the color_47A5FF
 * color without an underline.
 */
package com.renvozo.chic.privacy

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.renvozo.chic.framework.R
import com.renvozo.library.util.res.ResourceUtils

class PrivacyClickSpan(
    private val action: (() -> Unit)?,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        action?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        // super sets the link color and the underline first, and the two lines below override
        // both.
        super.updateDrawState(ds)
        ds.color = ResourceUtils.getColor(R.color.color_47A5FF)
        ds.isUnderlineText = false
    }
}
