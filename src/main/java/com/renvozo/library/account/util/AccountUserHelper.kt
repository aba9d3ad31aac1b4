package com.renvozo.library.account.util

import android.app.Activity
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.AccountUserBean

/**
 * Writes a bind's result into the signed-in user's stored profile (user_ex of the login).
 */
object AccountUserHelper {

    /** The bound phone, or none after an unbind (phone null). */
    @JvmStatic
    fun updatePhone(phoneCc: Int, phone: String?) {
        update { user ->
            user.phone = phone
            user.phone_cc = phoneCc
            user.setHasPhone(!phone.isNullOrEmpty())
        }
    }

    /** The phone associated with the account, from the assoc answer. */
    @JvmStatic
    fun updateAssocPhone(activity: Activity, bean: AccountSdkLoginSuccessBean) {
        update { user ->
            user.assocUid = bean.assocUid
            user.assocPhone = bean.assocPhone
            user.assocPhoneCc = bean.assocPhoneCc
            user.assocPhoneEncoded = bean.assocPhoneEncoded
        }
    }

    private fun update(change: (AccountUserBean) -> Unit) {
        val user = AccountSdkFacade.getUserInfo(false) ?: AccountUserBean()
        change(user)
        LoginUserUtil.saveUser(user)
    }
}
