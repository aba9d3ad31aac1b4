/*
 * Error code fields start at INITIAL_CODE so isResponseData can tell an unassigned field from a
 * real code.
 */
package com.renvozo.chic.data.resp

import androidx.annotation.Keep

@Keep
abstract class JsonResp : AbsError() {
    /**
     * 错误码
     */
    var error_code = INITIAL_CODE

    /**
     * 返回码
     */
    var ret = INITIAL_CODE

    /**
     * 错误描述
     */
    var error = ""

    /**
     * 错误描述
     */
    var msg = ""
}
