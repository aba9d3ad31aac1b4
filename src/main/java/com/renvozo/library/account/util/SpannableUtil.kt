/*
 * Builds a spannable string of text followed by an inline icon.
 */
package com.renvozo.library.account.util

import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ImageSpan

/**
 * @param startText text before the icon.
 * @param drawable icon.
 */
fun buildIconText(startText: String?, drawable: Drawable): SpannableString {
    // Null or empty text yields an empty string, so the icon is dropped too.
    if (startText.isNullOrEmpty()) return SpannableString("")

    // 文本后拼接两个空格，图标替换第二个空格
    val richStr = "$startText  "
    val spannableString = SpannableString(richStr)
    val imageSpan = ImageSpan(drawable)

    // For "Hi" the string is "Hi  " and the span covers index 3 up to 4.
    val spanStart = startText.length + 1
    spannableString.setSpan(imageSpan, spanStart, spanStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannableString
}
