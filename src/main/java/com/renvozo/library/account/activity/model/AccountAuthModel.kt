/*
 * Sends a QR code's new status to the account server for the signed-in user. qrAuth puts qr_code
 * and status into the common parameters and has AccountHttpUtil sign the map for the update_status
 * URL. It then calls updateQrStatus on an AccountApi for the current host, inside
 * handleHttpException.
 */
package com.renvozo.library.account.activity.model

import android.app.Application
import com.renvozo.library.account.api.AccountApi
import com.renvozo.library.account.api.ApiServiceProvider
import com.renvozo.library.account.api.handleHttpException
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.QrStatusBean
import com.renvozo.library.account.http.AccountHttpUtil
import com.renvozo.library.account.open.AccountSdkFacade

/**
 * The QR-code login of another device, confirmed by the signed-in user here: [qrAuth] sends the
 * code's new status ("1" scanned, "2" cancelled, "3" confirmed).
 */
class AccountAuthModel(private val application: Application) {

    suspend fun qrAuth(qrCode: String, status: String): AccountApiResult<QrStatusBean> {
        // The full URL is used only for signing; the request itself goes out through
        // updateQrStatus.
        val url = AccountSdkFacade.getCurrentApiHost() + "/qr/update_status"
        val map = AccountHttpUtil.getCommonHttpParams()
        map["qr_code"] = qrCode
        map["status"] = status
        // Unlike the requests of the other models here, this one is signed with the signed-in
        // user's access token rather than an empty one.
        AccountHttpUtil.signRequest(url, AccountSdkFacade.getAccessToken(), map, false)
        val accountService = ApiServiceProvider.createService(AccountSdkFacade.getCurrentApiHost(), AccountApi::class.java)
        return handleHttpException(application, "AccountAuthModel#qrAuth", true) {
            accountService.updateQrStatus(map)
        }
    }
}
