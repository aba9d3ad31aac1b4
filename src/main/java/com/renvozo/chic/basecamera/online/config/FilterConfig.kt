/*
 * Reads filter settings from an optional dictionary once, at construction, into immutable fields;
 * each lookup passes the helper a default (order 6, both effects off, makeup alpha -1).
 */
package com.renvozo.chic.basecamera.online.config

import com.renvozo.chic.basecamera.helper.DictValueHelper
import com.renvozo.core.parse.MteDict

class FilterConfig(
    private val dict: MteDict<Any>?,
    rootPath: String
) {
    val filterOrder: Int =
        DictValueHelper.getInt(dict, "filterOrder", 6)
    val isNeedDefocus: Boolean =
        DictValueHelper.getBoolean(dict, "isNeedDefocus", false)
    val isNeedRemoveSpots: Boolean =
        DictValueHelper.getBoolean(dict, "isNeedRemoveSpots", false)
    val importMakeUpAlpha: Int =
        DictValueHelper.getInt(dict, "importMakeUpAlpha", -1)
}
