/*
 * Drives a QR-code login flow through AccountAuthModel.qrAuth, with the second argument picking
 * the step: "1" for scan, "3" to confirm and "2" to cancel. Scan and confirm return LiveData that
 * runs the request once observed and emits its single result.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.AccountAuthModel
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.bean.QrStatusBean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountAuthLoginViewModel(application: Application) : ErrorToastViewModel(application) {

    private val authModel = AccountAuthModel(application)

    fun scanQrCode(qrCode: String): LiveData<AccountApiResult<QrStatusBean>> {
        // The block runs only while the LiveData has an active observer, and it emits exactly one
        // result.
        return liveData {
            emit(authModel.qrAuth(qrCode, "1"))
        }
    }

    fun authLogin(qrCode: String): LiveData<AccountApiResult<QrStatusBean>> {
        return liveData {
            emit(authModel.qrAuth(qrCode, "3"))
        }
    }

    fun cancelLogin(qrCode: String) {
        // GlobalScope keeps the cancel request running after this view model is cleared, and its
        // result is discarded.
        GlobalScope.launch {
            authModel.qrAuth(qrCode, "2")
        }
    }
}
