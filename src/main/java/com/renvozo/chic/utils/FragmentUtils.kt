/*
 * Treats a fragment as active only when it is both visible and resumed.
 */
package com.renvozo.chic.utils

import androidx.fragment.app.Fragment

/**
 * 判断Fragment是否处于激活状态
 */
fun Fragment.isFragmentActive(): Boolean {
    return isVisible && isResumed
}
