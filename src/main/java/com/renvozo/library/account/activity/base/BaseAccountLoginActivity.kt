/*
 * Base activity for full-screen login screens, generic over the binding type and the login view
 * model. onCreate reads a LoginSession from the "login_session" extra and finishes at once if it
 * is absent. Otherwise it inflates the subclass layout through data binding, binds loginViewModel,
 * and passes the session to onLoginSessionReady. Only after that does it style the optional
 * background, top bar and slogan views. The order matters because accessPage lazily reads
 * loginSession, and the view overrides typically resolve through dataBinding. isBackAllowed
 * governs both the hardware back key and whether the top bar's back button is shown.
 */
package com.renvozo.library.account.activity.base

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.BindingVariables
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStack
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

abstract class BaseAccountLoginActivity<D : ViewDataBinding, VM : BaseLoginRegisterViewModel> :
    AccountSdkLoginBaseActivity<VM>() {

    protected lateinit var dataBinding: D
    /**
     * These default to null and subclasses override them, so first-page styling and back-button
     * hiding quietly skip any view a screen lacks.
     */
    open val loginBgView: ImageView? = null
    open val topBar: AccountSdkNewTopBar? = null
    open val sloganView: AccountSloganView? = null

    /**
     * Assigned in onCreate before anything reads it; accessPage dereferences it lazily, so
     * touching accessPage earlier would throw for an uninitialised lateinit.
     */
    lateinit var loginSession: LoginSession

    /**
     * Set up once per activity instance, on first access, with the full-screen scene and the
     * subclass's UI mode.
     */
    protected val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java)
            .apply { setup(SceneType.FULL_SCREEN, getUiMode()) }
    }

    /**
     * Reads both ruleViewModel.screenName and loginSession.firstPage, so its first access must
     * come after loginSession is assigned in onCreate.
     */
    val accessPage: AccountAccessPage by lazy<AccountAccessPage> {
        AccountAccessPage(SceneType.FULL_SCREEN, ruleViewModel.screenName).apply {
            setFirstPage(loginSession.firstPage)
        }
    }

    protected abstract fun getLayoutId(): Int

    override fun getFinishCode(): Int {
        return Activity.RESULT_CANCELED
    }

    protected abstract fun onLoginSessionReady(loginSession: LoginSession)

    /**
     * When back is blocked the activity stays open, and event code 17 with this activity is posted
     * to the account event bus instead.
     */
    override fun onBackPressed() {
        if (isBackAllowed) {
            super.onBackPressed()
        } else {
            AccountSdkFacade.getAccountEventBus()
                .postValue(AccountLiveEvent(17, this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra makes the activity finish, and onCreate returns before dataBinding is
        // ever set.
        loginSession = intent.getParcelableExtra<LoginSession>("login_session") ?: run {
            finish()
            return
        }
        // The binding must exist before onLoginSessionReady, so subclasses can use dataBinding
        // there.
        dataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        dataBinding.setVariable(BindingVariables.viewModel, loginViewModel)
        onLoginSessionReady(loginSession)
        if (accessPage.isFirstPage()) {
            loginBgView?.let {
                val url = AccountFeatureFlags.getLoginBackgroundUrl();
                // TextUtils.isEmpty covers both null and "", so either falls back to the bundled
                // background drawable.
                if (TextUtils.isEmpty(url)) {
                    it.setImageResource(R.drawable.account_login_bg)
                } else {
                    AccountImageUtils.loadImage(it, url, R.drawable.account_login_bg)
                }
            }
            topBar?.setLeftImageResource(AccountSdkHelpUtil.lightBackIconRes())
            sloganView?.visibility = View.VISIBLE;
        }
        // Keeps the visible UI consistent with onBackPressed, which also refuses to pop in this
        // case.
        if (!isBackAllowed) {
            // 无返回键
            topBar?.hideLeftButton()
        }
    }

    /**
     * Back is blocked only when all four hold: the user is not logged in, the config exists, it
     * disables back, and this is the sole activity on the account stack. For example, with back
     * disabled and a stack size of 2 it is still allowed. The value is recomputed on every read.
     */
    val isBackAllowed: Boolean
        get() {
            val config = AccountSdkFacade.getConfig()
            val isLogin = AccountSdkFacade.isLogin()
            val stackCount: Int = AccountActivityStack.getStackSize(this)
            return isLogin || config == null || config.isBackEnabled() || stackCount != 1
        }
}
