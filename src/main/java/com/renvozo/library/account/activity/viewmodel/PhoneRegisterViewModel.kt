/*
 * Exposes phone registration requests from PhoneRegisterModel as LiveData, using the coroutine
 * liveData builder so that each call returns a new LiveData which runs its request once observed
 * and emits the single result.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.renvozo.library.account.activity.model.PhoneRegisterModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult

class PhoneRegisterViewModel(application: Application) : BaseLoginRegisterViewModel(application){

    val model = PhoneRegisterModel(getApplication())

    /**
     * Each call creates a separate LiveData, so observing it twice runs only one check, but
     * calling the method twice runs two.
     */
    fun requestIsPasswordStrong(password: String): LiveData<AccountApiResult<Any>> =
        liveData { emit(model.requestIsPasswordStrong(password)) }

    override val screenName = ScreenName.PHONE_REGISTER

    fun requestSmsCode(areaCode: String, phoneNum: String, captchaSigned: String?): LiveData<AccountApiResult<Any>> {
        return liveData {
            val result = model.requestSmsCode(areaCode, phoneNum, captchaSigned)
            // The result code is reported under the "register" label before it is emitted, so
            // analytics sees every outcome, including failures.
            AccountAnalytics.reportServiceEvent(result.meta.code, 0, "register", false)
            emit(result)
        }
    }

}
