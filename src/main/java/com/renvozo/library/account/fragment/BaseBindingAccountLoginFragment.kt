/*
 * Each half-screen login page gets its binding and three lazily built values that depend on one
 * another. The analytics page reads its screen name from the rule view model, which is set up for
 * half screen and the page's own ui mode, and takes its first page from the login session. Because
 * each value is built on first read, getFragmentUiMode must already answer for the subclass, and
 * the arguments must hold the session, before any of them is touched.
 */
package com.renvozo.library.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.BindingVariables
import com.renvozo.library.account.activity.screen.fragment.BaseAccountLoginFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.login.LoginSession

/**
 * A half-screen login page over its layout's binding: the login session from its arguments
 * ("login_session"), the agreement view model its child pages share, and its analytics page.
 */
abstract class BaseBindingAccountLoginFragment<B : ViewDataBinding, VM : BaseLoginRegisterViewModel> :
    BaseAccountLoginFragment<VM>() {

    /**
     * Set in onCreateView; like any lateinit, reading it before the view is created throws.
     */
    protected lateinit var dataBinding: B

    protected abstract fun getLayoutId(): Int

    val loginSession: LoginSession by lazy {
        // Throws if the fragment has no arguments or they hold no session under login_session, so
        // the page must be created with one.
        requireArguments().getParcelable<LoginSession>("login_session")!!
    }

    val ruleViewModel: AccountSdkRuleViewModel by lazy {
        // Scoped to this fragment through ViewModelProvider(this); setup runs once per fragment
        // instance, on the first read of this property.
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
            .apply { setup(SceneType.HALF_SCREEN, getFragmentUiMode()) }
    }

    val accessPage: AccountAccessPage by lazy {
        // Reading this also builds ruleViewModel and loginSession if they are not built yet.
        AccountAccessPage(SceneType.HALF_SCREEN, ruleViewModel.screenName).apply {
            setFirstPage(loginSession.firstPage)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates without attaching, since the fragment manager attaches the returned root; the
        // login view model then goes into the layout's viewModel variable for its expressions to
        // read.
        dataBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        dataBinding.setVariable(BindingVariables.viewModel, loginViewModel)
        return dataBinding.root
    }
}
