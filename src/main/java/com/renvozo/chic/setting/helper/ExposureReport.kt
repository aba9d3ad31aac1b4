/*
 * Sends a batch of exposed message ids with read status 2 and, only on success, marks their
 * positions as reported in the helper.
 */
package com.renvozo.chic.setting.helper

import com.renvozo.chic.setting.net.SettingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 批量上报消息曝光
 */
suspend fun reportExposure(idSb: StringBuilder, helper: MessageExposureHelper, tempReportSet: Set<Int>) {
    val response = SettingApi.settingApi.updatePrivateLetter(idSb.toString(), 2)
    // On failure the positions stay unrecorded.
    if (response.isSuccess()) {
        // 上报成功后在主线程记录已上报的位置
        withContext(Dispatchers.Main) {
            MessageExposureHelper.getExposedPositions2(helper).addAll(tempReportSet)
        }
    }
}
