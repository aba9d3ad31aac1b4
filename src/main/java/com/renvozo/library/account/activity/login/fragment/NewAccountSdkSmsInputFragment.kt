/*
 * Shows the phone-number step of SMS login: the user picks an area code, types a number, and asks
 * for a verification SMS. State lives in two view models scoped to the parent fragment or host
 * activity, so other screens of the same login flow see the same phone, step and verify state.
 * onViewCreated fills the area code from several sources in priority order and wires listeners.
 * Each text change goes through updateSubmitState to the view model. The get-SMS click validates
 * the input, checks the agreement, and then hands off to the view model's requestSmsCode.
 */
package com.renvozo.library.account.activity.login.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.binding.AbsLoginPhoneBinding
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.AgreementTextUtils
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.widget.AccountSdkClearEditText

/**
 * 短信登录：手机号输入
 */
class NewAccountSdkSmsInputFragment : AccountSdkBaseFragment<AbsLoginPhoneBinding>(),
    View.OnClickListener {
    /**
     * Scoped to the parent fragment when there is one, otherwise to the activity, so sibling login
     * fragments share this instance rather than getting a fresh one.
     */
    private val mViewModel: BasePhoneVerifyViewModel by lazy {
        val viewModelStoreOwner: ViewModelStoreOwner = parentFragment ?: requireActivity()
        ViewModelProvider(viewModelStoreOwner).get(
            BasePhoneVerifyViewModel::class.java
        )
    }

    /**
     * Uses the same owner choice as mViewModel, so the agreement state is shared across the login
     * flow.
     */
    private val agreeRuleViewModel: AccountSdkRuleViewModel by lazy {
        val viewModelStoreOwner: ViewModelStoreOwner = parentFragment ?: requireActivity()
        ViewModelProvider(viewModelStoreOwner).get(
            AccountSdkRuleViewModel::class.java
        )
    }

    /**
     * Valid only while attached to a BaseAccountSdkActivity; the cast fails otherwise, including
     * when activity is null.
     */
    private fun getBaseActivity() = activity as BaseAccountSdkActivity


    companion object {
        @JvmStatic
        fun newInstance(): NewAccountSdkSmsInputFragment {
            return NewAccountSdkSmsInputFragment()
        }

    }

    /**
     * The layout's binding supplies etLoginPhone, tvLoginAreaCode, btnLoginGetSms and
     * tvSwitchAccount, which are used throughout.
     */
    override fun getLayoutId(): Int = R.layout.accountsdk_login_sms_input_fragment

    override fun getEditText(): EditText = dataBinding.etLoginPhone

    /**
     * Handles only request code 17, whose result carries an AccountSdkMobileCodeBean under
     * "MOBILE_CODE_BEAN"; other request codes are ignored.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AccountSdkLog.debug("onActivityResult : $requestCode , $resultCode")
        when (requestCode) {
            17 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val mobileCodeBean =
                        data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                    AccountSdkLog.debug("onActivityResult -> mobileCodeBean is $mobileCodeBean")
                    // A cancelled or empty pick leaves both the label and the view model
                    // unchanged.
                    if (mobileCodeBean == null) {
                        return
                    }
                    val code = mobileCodeBean.code
                    // The view model gets the new code with the number already typed, so its phone
                    // pair stays current. The label then shows the code with a plus, for example
                    // code "1" becomes "+1".
                    mViewModel.onPhoneNumberChanged(code, dataBinding.etLoginPhone.text.toString())
                    dataBinding.tvLoginAreaCode.text = "+%s".format(code)

                } else {
                    // A non-OK result with data present is dropped silently; only a null intent is
                    // logged.
                    if (data == null) {
                        AccountSdkLog.warn("onActivityResult -> data is null ")
                    }
                }
            }
        }
    }


    override fun onClick(view: View) {
        val id = view.id
        val baseActivity = getBaseActivity()
        when (id) {
            R.id.tv_login_areacode -> {
                mViewModel.showFragment(baseActivity, this@NewAccountSdkSmsInputFragment)
            }
            R.id.btn_login_get_sms -> {

                // Strips every "+" and trims, so a label of "+86 " yields "86". The "+86" fallback
                // applies only when the label text is null, not when it is empty.
                val areaCode =
                    (dataBinding.tvLoginAreaCode.text?.toString() ?: "+86").replace("+", "").trim()

                val phoneNumber = dataBinding.etLoginPhone.text.toString().trim()

                // Short-circuit order means the agreement is checked only after the phone passes
                // validation.
                if (LoginHelper.validatePhone(
                        getBaseActivity(),
                        areaCode,
                        phoneNumber
                    )
                    && AccountSdkLoginUtil.checkAgreement(getBaseActivity(), true)
                ) {

                    // Verify state is cleared before any new request, so a result from an earlier
                    // attempt does not carry over.
                    mViewModel.resetVerifyState()

                    // 发送验证码
                    val requestSmsCode = {
                        requestSmsCode(baseActivity)
                    }

                    // When agreement is required, sending waits for the rule view model's
                    // callback. Otherwise it runs at once.
                    if (mViewModel.isAgreementRequired()){
                        agreeRuleViewModel.requireAgreement(baseActivity) {
                            requestSmsCode()
                        }
                    }else{
                        requestSmsCode()
                    }

                }
            }
            // The password link and the switch-account view lead to the same phone-login route.
            // Nothing happens while loginSession is null.
            R.id.tv_login_by_password, dataBinding.tvSwitchAccount.id -> {
                mViewModel.loginSession?.let {
                    AccountSdkLoginRouter.startPhoneLogin(view.context, it)
                }
            }
        }

    }

    // 发送验证码
    private fun requestSmsCode(baseActivity: BaseAccountSdkActivity) {
        // The fields are read again here rather than passed in, because this can run later from
        // the agreement callback, after the user may have edited them.
        val areaCode =
            (dataBinding.tvLoginAreaCode.text?.toString() ?: "+86").replace("+", "").trim()

        val phoneNumber = dataBinding.etLoginPhone.text.toString().trim()

        // The callback lets the error dialog utility show or hide the keyboard on the phone field
        // around its dialogs.
        mViewModel.requestSmsCode(
            baseActivity,
            areaCode,
            phoneNumber,
            object : ErrorDialogUtil.OnKeyboardCallback {
                override fun onKeyboardShow() {
                    showKeyboard(dataBinding.etLoginPhone)
                }

                override fun onKeyboardHide() {
                    hideKeyboard(dataBinding.etLoginPhone)
                }
            })
    }

    /**
     * Stores the inherited verifyEnabled flag in the shared view model so it survives this
     * fragment's view being recreated.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.verifyEnabled = verifyEnabled
    }

    /**
     * The flag is restored before super.onResume. Focus goes to the phone field only when
     * verification is not enabled.
     */
    override fun onResume() {
        verifyEnabled = mViewModel.verifyEnabled
        if (!verifyEnabled) {
            dataBinding.etLoginPhone.requestFocus()
        }
        super.onResume()
        LoginHelper.initPhoneInput(
            activity,
            dataBinding.tvLoginAreaCode.text.toString(),
            dataBinding.etLoginPhone
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets the phone hint at size 16, which can differ from the size of typed text.
        AgreementTextUtils.setHintWithSize(
            dataBinding.etLoginPhone,
            getString(R.string.accountsdk_login_phone),
            16
        )
        // Marks the flow as being at step 1, the phone-entry step.
        mViewModel.loginStep = 1
        val extra: AccountSdkPhoneExtra? = mViewModel.phoneExtra
        val phoneNumber: String? = extra?.phoneNumber
        // With no preset number, the area code is taken from the first of these that is set: the
        // code last picked in AccountSdkMobilePhoneCodeActivity, the latest user history's
        // phone_cc, the configured area code, and the extra's areaCode. If none is set, the label
        // keeps its layout default.
        if (phoneNumber.isNullOrEmpty()) {
            when {
                !AccountSdkMobilePhoneCodeActivity.selectedAreaCode.isNullOrEmpty() -> {
                    dataBinding.tvLoginAreaCode.text =
                        "+%s".format(AccountSdkMobilePhoneCodeActivity.selectedAreaCode)
                }
                else -> {
                    val userBean = AccountSdkUserHistoryUtil.getLatestUserHistory()
                    // A phone_cc of "0" is treated like a missing one.
                    if (userBean != null && !userBean.phone_cc.isNullOrEmpty() && userBean.phone_cc != "0") {
                        dataBinding.tvLoginAreaCode.text =
                            "+%s".format(userBean.phone_cc)
                    } else {
                        val areaCode: String? = AccountSdkConfigurationUtil.areaCode
                        if (areaCode.isNullOrEmpty()) {
                            val areaCodeSplitText = extra?.areaCode
                            if (!areaCodeSplitText.isNullOrEmpty()) {
                                // Adds a "+" only when it is missing, so "86" and "+86" both show
                                // as "+86".
                                val text = if (areaCodeSplitText.startsWith("+")) {
                                    areaCodeSplitText
                                } else {
                                    "+%s".format(areaCodeSplitText)
                                }
                                dataBinding.tvLoginAreaCode.text = text
                            }
                        } else {
                            dataBinding.tvLoginAreaCode.text = "+%s".format(areaCode)
                        }
                    }
                }
            }
        } else {
            // The not-null assertion holds because phoneNumber was read from extra and is
            // non-empty.
            val areaCodeSplitText = extra!!.areaCode
            if (!areaCodeSplitText.isNullOrEmpty()) {
                val text = if (areaCodeSplitText.startsWith("+")) {
                    areaCodeSplitText
                } else {
                    "+%s".format(areaCodeSplitText)
                }
                dataBinding.tvLoginAreaCode.text = text
            }
        }
        // Data from an earlier verify step comes last, so its area code and number override
        // whatever was chosen above.
        mViewModel.verifyPhoneData.value?.also { data ->
            val phoneCc = data.phoneCC
            if (!phoneCc.isNullOrEmpty()) {
                val text = if (phoneCc.startsWith("+")) {
                    phoneCc
                } else {
                    "+%s".format(phoneCc)
                }
                dataBinding.tvLoginAreaCode.text = text
            }
            val phoneNum = data.phoneNum
            if (!phoneNum.isNullOrEmpty()) {
                dataBinding.etLoginPhone.setText(phoneNum)
            }
        }
        dataBinding.tvSwitchAccount.setOnClickListener(this@NewAccountSdkSmsInputFragment)
        dataBinding.tvLoginAreaCode.setOnClickListener(this@NewAccountSdkSmsInputFragment)
        dataBinding.btnLoginGetSms.setOnClickListener(this@NewAccountSdkSmsInputFragment)

        //监听输入框变化
        dataBinding.etLoginPhone.addTextChangedListener(object :
            AccountSdkClearEditText.TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                updateSubmitState()
            }
        })
        // Runs once up front so the button state matches any prefilled text before the user types.
        updateSubmitState()
        addChildFragments()
        // The scene type is given to the binding, which the layout can use for its own bindings.
        dataBinding.setSceneType(mViewModel.sceneType)

        //绑定手机号输入
        mViewModel.bindLoginView(getBaseActivity(), dataBinding)

        // Places the cursor after any prefilled number; an empty field gives position 0.
        dataBinding.etLoginPhone.setSelection(dataBinding.etLoginPhone.text?.length ?: 0)

        val areaCode =
            (dataBinding.tvLoginAreaCode.text?.toString() ?: "+86").replace("+", "").trim()

        // Unlike onResume, this passes the area code without the "+".
        LoginHelper.initPhoneInput(activity, areaCode, dataBinding.etLoginPhone)

    }

    /**
     * The null checks against the containers keep child fragments from being added twice when the
     * view is recreated and the fragment manager has already restored them.
     */
    private fun addChildFragments() {
        val accountAgreeRuleFragment = mViewModel.isAgreementRequired()
        if (accountAgreeRuleFragment) {
            if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) == null) {
                val accountAgreeRuleFragment = AccountAgreeRuleFragment()
                childFragmentManager.beginTransaction()
                    .replace(R.id.fragment_agree_rule_content, accountAgreeRuleFragment)
                    .commit()
            }
        }
        if (mViewModel.isPlatformLoginEnabled()) {
            if (childFragmentManager.findFragmentById(R.id.fly_platform_login) == null) {
                val transaction = childFragmentManager.beginTransaction()
                val accountPlatformExpandableFragment =
                    AccountPlatformExpandableFragment.getInstance(mViewModel.loginSession!!)
                transaction
                    .replace(R.id.fly_platform_login, accountPlatformExpandableFragment)
                    .commit()
            }
        }
    }

    /**
     * Derives the area code the same way as the click handler. The button is enabled only when
     * both the code and the number are non-empty after trimming, so a label of "+" keeps it
     * disabled.
     */
    private fun updateSubmitState() {
        val areaCode =
            (dataBinding.tvLoginAreaCode.text?.toString() ?: "+86").replace("+", "").trim()

        val phoneNumber = dataBinding.etLoginPhone.text.toString().trim()
        mViewModel.onPhoneNumberChanged(areaCode, phoneNumber)
        LoginHelper.setButtonEnabled(
            areaCode.isNotEmpty() && phoneNumber.isNotEmpty(), dataBinding.btnLoginGetSms
        )
    }
}
