/*
 * Base for TaskRunner purchase steps. It gives them the same "SubscribeData" lookup as
 * SubscribeBaseTask, returning null when the param is absent or not a SubscribeState.
 */
package com.renvozo.chic.subscribe.task.s

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskRunner
import com.renvozo.chic.subscribe.data.SubscribeState

abstract class PurchaseTask : TaskRunner {

    protected fun getSubscribeData(request: Request): SubscribeState? {
        return request.getRawParam("SubscribeData") as? SubscribeState
    }

}
