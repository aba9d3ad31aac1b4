/*
 * Generic base for login screens that lazily obtains a view model of the subclass-chosen type and
 * routes activity results to the SDK's login handler. Request code 9001 goes to onWebViewResult as
 * a Google result, and every other code goes to the handler's onActivityResult; with no handler
 * registered nothing is forwarded.
 */
package com.renvozo.library.account.activity.login

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountSdkFacade

@Suppress("LeakingThis")
abstract class AccountSdkLoginBaseActivity<T : BaseLoginRegisterViewModel> :
    BaseAccountLoginRegisterActivity() {

    abstract val loginViewModelClass: Class<T>

    /**
     * Created on first access through ViewModelProvider scoped to this activity, so
     * loginViewModelClass must be set by then, and the same instance survives configuration
     * changes.
     */
    val loginViewModel: T by lazy {
        ViewModelProvider(this).get(loginViewModelClass)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val loginHandler =
            AccountSdkFacade.getLoginHandler()
        //Google登录使用回调
        when (requestCode) {
            9001 -> {
                // The result code is not passed on here; a fixed 0 and a null second argument go
                // along with the data intent.
                loginHandler?.onWebViewResult(
                    this,
                    null,
                    AccountSdkPlatform.GOOGLE,
                    0,
                    data
                )
            }
            else -> loginHandler?.onActivityResult(requestCode, resultCode, data)
        }
    }


}
