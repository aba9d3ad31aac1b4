/*
 * Wraps a typed payload with meta; a null meta counts as failure.
 */
package com.renvozo.chic.data.resp

import java.io.Serializable

class BaseJsonResp<T : Serializable> {
    var meta: MetaResp? = null
    var response: T? = null
    fun isSuccess(): Boolean {
        return meta?.code == 0
    }
}
