/*
 * Shows an SMS verification screen for the phone number carried in a serialized verification bean.
 * The caller starts it for a result, and initViews reads the bean, puts the masked number in the
 * subtitle, stores the bean in the view model and puts the SMS verify fragment in the content
 * container. Back presses from the top bar and from the hardware key go first to that fragment
 * through onFragmentKeyDown, and the activity finishes only if the fragment does not handle them.
 * The bean's from value sets the tracking event logged at setup and the code returned by
 * getFinishCode.
 */
package com.renvozo.library.account.activity.verify

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment
import com.renvozo.library.account.activity.screen.fragment.AccountSdkKeyDownFragment
import com.renvozo.library.account.activity.viewmodel.PhoneVerifyViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkVerifyPhoneActivity : BaseAccountLoginRegisterActivity() {

    /**
     * The factory below answers a request for BasePhoneVerifyViewModel with a PhoneVerifyViewModel,
     * so the result is cast to that type here.
     */
    private val viewModel by lazy {
        // Resolved on first access, which happens in initViews after setContentView, so the
        // factory below is already in place.
        ViewModelProvider(this).get(BasePhoneVerifyViewModel::class.java) as PhoneVerifyViewModel
    }

    /**
     * Only BasePhoneVerifyViewModel requests are redirected; every other class falls through to the
     * standard AndroidViewModelFactory.
     */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == BasePhoneVerifyViewModel::class.java) {
                    val viewModel = PhoneVerifyViewModel(application)
                    return viewModel as T;
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(this@AccountSdkVerifyPhoneActivity.application).create(modelClass);
            }
        }
    }

    companion object {

        /**
         * realRequestCode is the request code the caller's onActivityResult receives. A null bean
         * is still put into the intent, and initViews then finishes the activity at once.
         */
        fun start(act: Activity, realRequestCode: Int, verifyPhoneBean: AccountSdkVerifyPhoneDataBean?) {
            val intent = Intent(act, AccountSdkVerifyPhoneActivity::class.java).apply {
                putExtra("verify_data", verifyPhoneBean)
            }
            act.startActivityForResult(intent, realRequestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_verify_phone_activity)
        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar).setOnBackClickListener {
            // The top bar passes a null event, so any fragment that handles back must accept a
            // null KeyEvent.
            if (!onFragmentKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                finish()
            }
        }
        initViews()
    }


    private fun initViews() {
        // A missing or null extra ends the activity before the view model or fragment is set up,
        // so later code never sees verifyData unset through this path.
        val verifyData = intent.getSerializableExtra("verify_data") as AccountSdkVerifyPhoneDataBean? ?: run {
            finish()
            return
        }
        // phoneCC and phoneEncode fill the format arguments in that order.
        findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.accoun_verification_code_sent_via_sms, verifyData.phoneCC, verifyData.phoneEncode)
        viewModel.verifyData = verifyData
        // Only from values 1 and 0 log a tracking event. Any other value skips tracking, but setup
        // still continues.
        when (verifyData.from) {
            1 -> {
                AccountApi2.trackEvent(this, SceneType.FULL_SCREEN, "1", "1", "C1A1L2")
            }
            0 -> {
                AccountApi2.trackEvent(this, SceneType.FULL_SCREEN, "4", "1", "C4A1L2")
            }
        }
        // replace swaps out any fragment already in the container, such as one restored after
        // recreation, instead of stacking a second one.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_content, NewAccountSdkSmsVerifyFragment.createWithButtonTitle(R.string.accountsdk_login_submit))
            commit()
        }
    }

    /**
     * Returns true only when the fragment in fragment_content implements AccountSdkKeyDownFragment
     * and its onKeyDown consumes the key. An empty container gives false.
     */
    private fun onFragmentKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        supportFragmentManager.findFragmentById(R.id.fragment_content)?.let {
            if (it is AccountSdkKeyDownFragment && it.onKeyDown(keyCode, event)) {
                return true
            }
        }
        return false
    }

    override fun getFinishCode(): Int {
        // A from of 1 returns 1 and a from of 0 returns 0. Null data or any other from, such as 2,
        // falls back to the base class's code.
        viewModel.verifyData?.let { data ->
            when {
                data.from == 1 -> {
                    return 1
                }
                data.from == 0 -> {
                    return 0
                }
                else -> {}
            }
        }
        return super.getFinishCode()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is always consumed here unless the activity is already finishing, in which case it
        // passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing) {
            if (!onFragmentKeyDown(keyCode, event)) {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
