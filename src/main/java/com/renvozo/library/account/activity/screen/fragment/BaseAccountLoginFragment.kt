/*
 * Base class for login pages that react to buttons on a shared login dialog. While its view
 * exists, each fragment registers a listener on AccountSdkLoginEventBus and turns the clicked view
 * id into a call on its own view model. Subclasses supply the view model class. They may override
 * the cancel, other-login and logoff hooks; by default, cancel and other-login finish the login
 * the same way agree does.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkLoginHelper
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.fragment.BaseAccountFragment
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountSdkLoginEventBus
import com.renvozo.library.account.open.event.AccountSdkLoginListener
import com.renvozo.library.account.util.AppInfoUtil

abstract class BaseAccountLoginFragment<T: BaseLoginRegisterViewModel> : BaseAccountFragment() {
    /**
     * Scoped to this fragment, so each page gets its own instance. It is created from
     * getLoginViewModelClass on first use.
     */
    val loginViewModel: T by lazy {
        ViewModelProvider(this).get(getLoginViewModelClass())
    }

    abstract fun getLoginViewModelClass(): Class<T>

    open fun onCancelLogin(activity: BaseAccountSdkActivity, loginMethod: String, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        loginViewModel.handleLoginSuccess(activity, loginMethod, platform, loginSuccessBean)
    }

    open fun onOtherLogin(activity: BaseAccountSdkActivity, loginMethod: String, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        loginViewModel.handleLoginSuccess(activity, loginMethod, platform, loginSuccessBean)
    }

    open fun onLogoff() {}

    /** Leaves the page: back to the page under it in the panel, else the panel closes. */
    open fun onBackPressed() {
        finishFragment()
    }

    /**
     * Held in a field so that unregister receives the same object that register was given.
     */
    private val loginListener = object : AccountSdkLoginListener {
        override fun onViewAction(
                id: Int,
                loginMethod: String,
                loginPlatform: String,
                platform: String,
                loginSuccessBean: AccountSdkLoginSuccessBean
        ) {
            // Events are ignored when the host is not a BaseAccountSdkActivity or the fragment is
            // no longer alive, so no view model call runs against a dead page.
            val activity = activity as? BaseAccountSdkActivity ?: return
            if (!AccountSdkLoginHelper.isFragmentAlive(this@BaseAccountLoginFragment)
            ) {
                return
            }
            when (id) {
                R.id.tv_cancel -> onCancelLogin(activity, loginMethod, platform, loginSuccessBean)
                R.id.tv_agree -> loginViewModel.handleLoginSuccess(
                        activity,
                        loginMethod,
                        platform,
                        loginSuccessBean
                )
                R.id.tv_login_other -> onOtherLogin(activity, loginMethod, platform, loginSuccessBean)
                // Logoff only calls the hook and stores the bean with the current session token.
                // Unlike agree, cancel and other-login, it does not call handleLoginSuccess. Ids
                // not listed here do nothing.
                R.id.tv_logoff -> {
                    onLogoff()
                    AppInfoUtil.saveLoginSuccessBean(loginSuccessBean, AccountSdkFacade.getSessionToken())
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here and unregistering in onDestroyView ties the listener to the view's
        // lifetime. A page whose view is created again registers again.
        AccountSdkLoginEventBus.register(loginListener)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        AccountSdkLoginEventBus.unregister(loginListener)
        super.onDestroyView()
    }
}
