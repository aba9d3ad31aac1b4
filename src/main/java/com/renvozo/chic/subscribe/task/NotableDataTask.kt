/*
 * Loads the notable list on the IO coroutine scope while SubscribeNotableModel reports it as not
 * loaded. It then continues the request with onStart from that background coroutine and never
 * completes with an error code.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.model.SubscribeNotableModel
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import kotlinx.coroutines.launch

class NotableDataTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        CoroutineScopes.getIoScope().launch {
            SubscribeNotableModel.loadSubscribeNotableList()
            callback.onStart()
        }
    }

    override fun canHandle(request: Request): Boolean {
        return !SubscribeNotableModel.isNotableLoaded
    }
}
