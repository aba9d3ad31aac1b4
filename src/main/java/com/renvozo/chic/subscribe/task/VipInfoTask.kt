/*
 * Refreshes the user's VIP info while SubscribeCache reports it as stale. The request built by
 * SubscribeRequests is sent to the SDK. On success the result is stored in SubscribeCache and the
 * request continues with onStart; on failure the SDK error is recorded on the subscribe data and
 * the task completes with 1006.
 */
package com.renvozo.chic.subscribe.task

import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.subscribe.SubscribeRequests
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.RequestCallback
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VipInfoData

class VipInfoTask : SubscribeBaseTask() {

    override fun doHandle(request: Request, callback: TaskCallback) {
        val vipInfoData = SubscribeRequests.buildVipInfoRequest()
        MTSubSdk.fetchVipInfo(vipInfoData, object : RequestCallback<VipInfoData> {
            override fun onError(errorData: ErrorData) {
                val subscribeData = getSubscribeData(request)
                subscribeData?.errorData = errorData
                callback.onComplete(1006)
            }

            override fun onSuccess(vipInfoData: VipInfoData) {
                SubscribeCache.setVipInfo(vipInfoData)
                callback.onStart()
            }
        })
    }

    override fun canHandle(request: Request): Boolean {
        // Client type 1 needs a logged-in account, so for it the step is skipped while logged out
        // even if the info is stale; other client types check only staleness.
        val needLogin = SubscribeRequests.getClientType() == 1
        if (needLogin && !AccountLoginUtil.isLoggedIn()) {
            return false
        }
        return SubscribeCache.isVipInfoStale()
    }

}
