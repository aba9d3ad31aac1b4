/*
 * Base for the Handler-based subscribe tasks. canHandle defaults to true, and getSubscribeData
 * reads the request's raw "SubscribeData" param, yielding null when it is absent or of another
 * type.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Handler
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.subscribe.data.SubscribeState

abstract class SubscribeBaseTask : Handler() {

    override fun canHandle(request: Request): Boolean = true

    protected fun getSubscribeData(request: Request): SubscribeState? {
        return request.getRawParam("SubscribeData") as? SubscribeState
    }

}
