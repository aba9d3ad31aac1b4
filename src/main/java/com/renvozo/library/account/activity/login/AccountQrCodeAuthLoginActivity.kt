/*
 * Shows a confirmation screen where a signed-in user authorizes a login started by scanning a QR
 * code. onCreate reads the scanned payload from the "data" extra and asks
 * AccountAuthLoginViewModel to check it. Only when that check succeeds does it show the avatar,
 * nickname, target device name, buttons and agreement fragment. The login button must pass the
 * rule view model's agreement check before confirmLogin calls authLogin, while cancel and back
 * call cancelLogin. Outcomes go to the SDK event bus as AccountLiveEvent type 15 with an
 * AccountAuthLoginResult code, and all resources are forced to zh-CN.
 */
package com.renvozo.library.account.activity.login

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.LocaleConfigHelper
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountAuthLoginViewModel
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountApiResult
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountAuthLoginResult
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountLanauageUtil
import java.util.Locale

class AccountQrCodeAuthLoginActivity : BaseAccountSdkActivity(), HasDefaultViewModelProviderFactory {

    /**
     * Created lazily on first access, which also runs setup(SceneType.FULL_SCREEN, 16) once for
     * this activity instance; first touched in the scan observer, a click handler or
     * onBackPressed.
     */
    private val accountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            setup(SceneType.FULL_SCREEN, 16)
        }
    }

    private val viewModel by lazy {
        ViewModelProvider(this).get(AccountAuthLoginViewModel::class.java)
    }

    /**
     * Assigned in onCreate before any observer or listener that reads it is registered.
     */
    private lateinit var qrCode : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 检查用户是否已登陆，判断能够继续执行操作，否则关闭该页面
        val userInfo = AccountSdkFacade.getUserInfo(false)
        val data = intent.getStringExtra("data")
        // Without a signed-in user or a non-empty payload the activity closes before any layout,
        // observer or listener is set up.
        if (userInfo == null || data.isNullOrEmpty()) {
            finish()
            return
        }

        // data is known non-null here because isNullOrEmpty returned false.
        qrCode = data
        setContentView(R.layout.account_auth_login_activity)

        val btnCancelLogin = findViewById<View>(R.id.btn_cancel_login)
        val btnLogin = findViewById<View>(R.id.btn_auth_login)

        // 判断扫码是否有效
        showLoading()
        // The observer is bound to this activity's lifecycle, and hideLoading runs on both
        // branches so the spinner from showLoading always clears.
        viewModel.scanQrCode(qrCode).observe(this, Observer {
            hideLoading()
            if(it.isSuccess()){
                // Passes through whatever the response reports for automatic agreement, including
                // null when there is no response body.
                accountSdkRuleViewModel.setValueAgreeAutomatic(it.getResponse()?.getAgreeAutomatic())
                val title: TextView = findViewById(R.id.accountsdk_login_top_title)
                val avatar: ImageView = findViewById(R.id.iv_avatar)
                val tvNickname: TextView = findViewById(R.id.tv_nick_name)

                AccountImageUtils.loadAvatar(avatar, userInfo.avatar)
                tvNickname.text = userInfo.screen_name

                // A missing device name becomes an empty string, so the formatted title still
                // renders.
                val deviceName = it.getResponse()?.getDeviceName() ?: ""
                // show auth content
                title.text = getString(R.string.account_auth_login_to_zh, deviceName)
                btnCancelLogin.visibility = View.VISIBLE
                btnLogin.visibility = View.VISIBLE

                accountSdkRuleViewModel.setCheckboxVisible(true)
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                val containerFragment = AccountAgreeRuleFragment()
                // replace swaps out any fragment already in the container, so repeated success
                // emissions leave one agreement fragment.
                fragmentTransaction.replace(R.id.fragment_agree_rule_content, containerFragment)
                fragmentTransaction.commit()

                // The page view records the agreement state as it is right after the fragment is
                // committed.
                AccountAnalytics.reportAccountView(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
                    setAgree(accountSdkRuleViewModel.isAgreed)
                    setScenesEnter(accountSdkRuleViewModel.scenesEnter)
                })
            } else {
                // Code 90401 maps to result 3 and any other failure to result 4; both then show
                // the server message or a default and close.
                if (it.getMeta().code == 90401) {
                    AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(15, AccountAuthLoginResult(3)))
                } else {
                    AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(15, AccountAuthLoginResult(4)))
                }
                val errorMsg = it.getMeta().msg ?: getString(R.string.accountsdk_login_request_error_zh)
                showFullScreenToast(errorMsg)

                finish()
            }
        })

        // 取消
        btnCancelLogin.setOnClickListener {
            // The return value of cancelLogin is not observed; the screen posts result 2 and
            // finishes without waiting.
            viewModel.cancelLogin(qrCode)
            AccountAnalytics.reportClickEvent(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
                setElementName("cancel_login")
                setAgree(accountSdkRuleViewModel.isAgreed)
                setScenesEnter(accountSdkRuleViewModel.scenesEnter)
            })
            AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(15, AccountAuthLoginResult(2)))
            finish()
        }

        // 登陆
        btnLogin.setOnClickListener {
            // confirmLogin runs only through the agreement callback, but the click below is
            // reported on every tap with isAgreed as it stands at tap time.
            accountSdkRuleViewModel.requireAgreement(this) { confirmLogin() }

            AccountAnalytics.reportClickEvent(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
                setElementName("login")
                setAgree(accountSdkRuleViewModel.isAgreed)
                setScenesEnter(accountSdkRuleViewModel.scenesEnter)
            })
        }
    }

    /**
     * 确定登录
     */
    private fun confirmLogin(){
        // Each tap that passes the agreement check registers another observer on the value
        // authLogin returns; success posts result 1 and closes.
        showLoading()
        viewModel.authLogin(qrCode).observe(this, Observer {
            hideLoading()
            if(it.isSuccess()){
                AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(15, AccountAuthLoginResult(1)))
                finish()
            } else {
                // 登录失败
                if (it.getMeta().code == 90401) {
                    // After 90401 the activity finishes but still falls through to the toast;
                    // other failures post nothing and keep the screen open for another attempt.
                    AccountSdkFacade.getAccountEventBus().postValue(AccountLiveEvent(15, AccountAuthLoginResult(3)))
                    finish()
                }

                val errorMsg = it.getMeta().msg ?: getString(R.string.accountsdk_login_request_error_zh)
                showFullScreenToast(errorMsg)
            }
        })
    }

    /**
     * 强制使用中文
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        // Every resource lookup compares the current language with ZHCN's code and, if it differs,
        // rewrites the configuration in place, so zh strings such as the title resolve in Chinese.
        if (res.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            res.updateConfiguration(LocaleConfigHelper.createConfiguration(res, this.getZhCnLocale()), res.displayMetrics)
        }
        return res
    }

    private fun getZhCnLocale(): Locale {
        val zhcn = AccountLanauageUtil.AccountLanuage.ZHCN
        // Built from both the language and country codes of ZHCN.
        return Locale(zhcn.lanCode, zhcn.countryCode)
    }

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        // Lets ViewModelProvider(this) build view models that need the Application.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(this.application)
    }

    override fun onBackPressed() {
        // Runs the default back handling first, then does the same cancel and result-2 post as the
        // cancel button but reports element "key_back".
        super.onBackPressed()
        viewModel.cancelLogin(qrCode)

        AccountAnalytics.reportClickEvent(AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.AUTH_LOGIN).apply {
            setElementName("key_back")
            setAgree(accountSdkRuleViewModel.isAgreed)
            setScenesEnter(accountSdkRuleViewModel.scenesEnter)
        })
        AccountSdkFacade.getAccountEventBus().postValue(
            AccountLiveEvent(
                15,
                AccountAuthLoginResult(2)
            )
        )
    }
}
