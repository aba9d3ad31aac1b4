/*
 * Phone-number entry step of an SMS login flow. It fills the area code and number from shared
 * view-model state, and on every edit copies them into the global AccountSdkLoginUtil.AREACODE and
 * PHONE fields. When the get-code button is tapped, it validates those globals and requests an SMS
 * code, asking for agreement first if the view model requires it. Both view models come from the
 * parent fragment, or the activity if there is none, so they are shared with other screens using
 * that owner. onViewCreated must bind the views before any method that reads them runs.
 */
package com.renvozo.library.account.activity.login.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseAccountFragment
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AgreementTextUtils
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.account.widget.AccountSdkClearEditText

class AccountSdkSmsInputFragment : BaseAccountFragment(), View.OnClickListener {
    /**
     * Assigned in onViewCreated; getInputEditText, the text watcher and onResume all depend on
     * that having happened.
     */
    private lateinit var tvLoginPhone: AccountSdkClearEditText
    private lateinit var btnLoginGetSms: TextView
    private var areaCodeView: TextView? = null
    /**
     * Built on first use by showLoginDialog and then reused, so repeated invalid taps show the
     * same dialog instead of stacking new ones.
     */
    private var dialog: Dialog? = null
    /**
     * Area code that LoginHelper.initPhoneInput was last applied for; onResume compares it with
     * the global to decide whether to re-apply.
     */
    private var lastAreaCode: String? = null

    /**
     * Owner is parentFragment when present, otherwise the activity, so phone data and verify state
     * outlive this fragment's view.
     */
    private val smsViewModel: BasePhoneVerifyViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity()).get(BasePhoneVerifyViewModel::class.java)
    }

    private val ruleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(parentFragment ?: requireActivity()).get(AccountSdkRuleViewModel::class.java)
    }

    /**
     * Applies phoneExtra first, then lets verifyPhoneData override the area code and fill the
     * number. A code without a leading plus gets one, so "852" is shown as "+852".
     */
    private fun fillPhoneInfo() {
        val phoneExtra = smsViewModel.phoneExtra
        if (!TextUtils.isEmpty(phoneExtra?.areaCode)) {
            // The isEmpty check above guarantees areaCode is non-null here, which the !! relies
            // on.
            if (phoneExtra?.areaCode!!.startsWith("+")) {
                areaCodeView?.text = phoneExtra.areaCode
            } else {
                areaCodeView?.text = String.format("+%s", phoneExtra.areaCode)
            }
        }
        val verifyPhoneData = smsViewModel.verifyPhoneData.value
        verifyPhoneData?.let {
            if (!it.phoneCC.isNullOrEmpty()) {
                if (it.phoneCC.startsWith("+")) {
                    areaCodeView?.text = it.phoneCC
                } else {
                    areaCodeView?.text = String.format("+%s", it.phoneCC)
                }
            }
            if (!it.phoneNum.isNullOrEmpty()) {
                tvLoginPhone.setText(it.phoneNum)
            }
        }
        // Puts the cursor after any restored number; falls back to 0 when the text is null.
        tvLoginPhone.setSelection(tvLoginPhone.text?.length ?: 0)
    }

    /**
     * The cast throws if the fragment is detached or the host activity is not a
     * BaseAccountSdkActivity.
     */
    private val baseActivity: BaseAccountSdkActivity
        get() = activity as BaseAccountSdkActivity

    override fun getInputEditText(): EditText {
        return tvLoginPhone
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AccountSdkLog.info("onActivityResult : $requestCode , $resultCode")
        when {
            // Result from the area-code picker started through showFragment. The code is stored in
            // AREACODE without a plus and shown with one, matching what syncLoginInfo later
            // strips.
            requestCode == 17 -> {
                when {
                    resultCode == Activity.RESULT_OK && data != null -> {
                        val mobileCodeBean = data.getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                        AccountSdkLog.info("onActivityResult -> mobileCodeBean is $mobileCodeBean")
                        if (mobileCodeBean != null) {
                            try {
                                val areaCode = mobileCodeBean.code
                                // Pushes the new code with the current number into the view model
                                // before the label is updated.
                                smsViewModel.onPhoneNumberChanged(areaCode, tvLoginPhone.text.toString())
                                areaCodeView?.text = "+$areaCode"
                                AccountSdkLoginUtil.AREACODE = areaCode
                            } catch (e: Exception) {
                                AccountSdkLog.error(e.toString())
                            }
                        } else {
                            AccountSdkLog.warn("onActivityResult ->  mobileCodeBean is null !")
                        }
                    }
                    // A non-OK result that still carries data is ignored; only a missing intent is
                    // logged.
                    data != null -> { }
                    else -> AccountSdkLog.warn("onActivityResult -> data is null ")
                }
            }
        }
    }

    /**
     * The left button only dismisses. The right button opens the full-screen SMS login activity
     * with a fresh LoginSession.
     */
    private fun showLoginDialog(activity: BaseAccountSdkActivity) {
        if (dialog == null) {
            val builder = AccountDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            builder.setContent(activity.getString(R.string.accountsdk_login_phone_dialog_content))
            builder.setLeftButton(activity.getString(R.string.accountsdk_cancel))
            builder.setRightButton(activity.getString(R.string.accountsdk_login_phone_dialog_confirm))
            builder.setCancelable(true)
            builder.setListener(object : AccountDialog.CommonDialogListener {
                override fun onLeftClick() {}
                override fun onRightClick() {
                    val loginBuilder = LoginBuilder(UI.FULL_SCREEN)
                    AccountSdkLoginSmsActivity.start(activity, LoginSession(loginBuilder))
                }

                override fun onNeutralClick() {}
            })
            dialog = builder.build()
        }
        dialog?.show()
    }

    /**
     * Reads the global AREACODE and PHONE rather than the views, so syncLoginInfo must run first,
     * as onClick does. The callback lets error dialogs show or hide the keyboard on the phone
     * field.
     */
    private fun sendVerifyCode(activity: BaseAccountSdkActivity) {
        smsViewModel.requestSmsCode(
            activity,
            AccountSdkLoginUtil.AREACODE,
            AccountSdkLoginUtil.PHONE,
            object : ErrorDialogUtil.OnKeyboardCallback {
                override fun onKeyboardShow() {
                    showKeyboard(tvLoginPhone)
                }

                override fun onKeyboardHide() {
                    hideKeyboard(tvLoginPhone)
                }

            })
    }

    override fun onClick(view: View) {
        val activity = baseActivity
        when (view.id) {
            R.id.tv_login_areacode -> {
                smsViewModel.showFragment(activity, this)
            }
            R.id.btn_login_get_sms -> {
                // Refreshes the globals from the views so both checks see what is currently typed.
                syncLoginInfo()
                if (checkPhoneInput(AccountSdkLoginUtil.AREACODE, AccountSdkLoginUtil.PHONE) && AccountSdkLoginUtil.checkLoginCondition(baseActivity, true)) {
                    // Clears any previous verification state before a new code request is started.
                    smsViewModel.resetVerifyState()
                    if (smsViewModel.isAgreementRequired()) {
                        // Sending is passed as the callback to requireAgreement instead of being
                        // called directly.
                        ruleViewModel.requireAgreement(activity) {
                            sendVerifyCode(activity)
                        }
                    } else {
                        sendVerifyCode(activity)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accountsdk_ad_login_screen_sms_input_fragment,
            container, false)
    }

    /**
     * Strips every plus and trims, so "+ 852" becomes "852". Falls back to "+86" only when the
     * label view is absent. Because setButtonEnable calls this on each keystroke, the view model
     * is updated on every edit.
     */
    private fun syncLoginInfo() {
        val areaCode = areaCodeView?.text?.toString() ?: "+86"
        AccountSdkLoginUtil.AREACODE = areaCode.replace("+", "").trim()
        AccountSdkLoginUtil.PHONE = tvLoginPhone.text.toString().trim()
        smsViewModel.onPhoneNumberChanged(AccountSdkLoginUtil.AREACODE, AccountSdkLoginUtil.PHONE)
    }

    override fun onResume() {
        // Restores the flag saved by onPause; when it is false, the phone field takes focus.
        verifyEnabled = smsViewModel.verifyEnabled
        if (verifyEnabled == false) {
            tvLoginPhone.requestFocus()
        }
        super.onResume()
        // Re-apply the phone input setup only when the area code has changed
        if (lastAreaCode == null || AccountSdkLoginUtil.AREACODE != null && AccountSdkLoginUtil.AREACODE != lastAreaCode) {
            lastAreaCode = AccountSdkLoginUtil.AREACODE
            LoginHelper.initPhoneInput(activity, lastAreaCode, tvLoginPhone)
        }
    }

    override fun onPause() {
        super.onPause()
        smsViewModel.verifyEnabled = verifyEnabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnLoginGetSms = view.findViewById(R.id.btn_login_get_sms)
        tvLoginPhone = view.findViewById(R.id.et_login_phone)
        areaCodeView = view.findViewById(R.id.tv_login_areacode)
        AgreementTextUtils.setHintWithSize(tvLoginPhone, getString(R.string.accountsdk_login_phone), 16)
        // Marks this screen's step in the shared view model.
        smsViewModel.loginStep = 1
        fillPhoneInfo()
        areaCodeView?.setOnClickListener(this)
        // Session styling is optional: an empty title, a colour of 0 or a null drawable leaves the
        // layout default in place.
        smsViewModel.adLoginSession?.let { session ->
            if (session.btnTitle.isNotEmpty()) {
                btnLoginGetSms.text = session.btnTitle
            }
            if (session.btnTextColor != 0) {
                btnLoginGetSms.setTextColor(session.btnTextColor)
            }
            session.btnBackgroundDrawable?.let { btnLoginGetSms.background = it }
        }
        btnLoginGetSms.setOnClickListener(this)
        // Runs before the watcher is attached so the initial enabled state reflects any restored
        // number; it also fills the globals read below.
        setButtonEnable()
        bindPhoneWatcher()
        attachAgreeRuleFragment()
        // The span can contain clickable parts, which need LinkMovementMethod to respond to taps.
        smsViewModel.getAgreementSpan(baseActivity)?.let {
            view.findViewById<TextView>(R.id.tv_phone_unavailable).apply {
                movementMethod = LinkMovementMethod.getInstance()
                text = it
            }
        }
        // AREACODE was just derived from the label by syncLoginInfo, so the following onResume
        // sees no change and skips a second initPhoneInput.
        lastAreaCode = AccountSdkLoginUtil.AREACODE
        LoginHelper.initPhoneInput(activity, lastAreaCode, tvLoginPhone)
    }

    private fun attachAgreeRuleFragment() {
        // Skips the rule fragment when the view model reports no agreement is required.
        if (smsViewModel.isAgreementRequired() == false) return
        // Only adds the fragment when the container is empty, so recreation does not replace an
        // existing copy.
        if (childFragmentManager.findFragmentById(R.id.fragment_agree_rule_content) as AccountAgreeRuleFragment? == null) {
            childFragmentManager.beginTransaction().replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commit()
        }
    }

    /**
     * Full-screen scenes defer entirely to LoginHelper.validatePhone. Otherwise an empty number
     * shows a toast. For area code "86" or "+86", the number must be 11 characters starting with
     * "1"; "12345" opens the login dialog instead. Any other area code passes unchecked.
     */
    private fun checkPhoneInput(areacode: String, phone: String): Boolean {
        if (smsViewModel.sceneType == SceneType.FULL_SCREEN) {
            return LoginHelper.validatePhone(baseActivity, areacode, phone)
        }
        when {
            TextUtils.isEmpty(phone) -> {
                baseActivity.showHalfScreenToast(baseActivity.resources.getString(R.string.accountsdk_login_phone_null))
                return false
            }
            !TextUtils.isEmpty(areacode) && ("86" == areacode || "+86" == areacode) && !(phone.startsWith("1")
                    && phone.length == 11) -> {
                showLoginDialog(baseActivity)
                return false
            }
        }
        return true
    }

    private fun bindPhoneWatcher() {
        tvLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Re-evaluating after every change also resyncs the globals through syncLoginInfo.
            override fun afterTextChanged(s: Editable) {
                setButtonEnable()
            }
        })
    }

    /**
     * Enabled only when both the synced area code and the phone number are non-empty after
     * trimming, so "   " in the phone field keeps the button disabled.
     */
    private fun setButtonEnable() {
        syncLoginInfo()
        LoginHelper.setButtonEnabled(
            !TextUtils.isEmpty(AccountSdkLoginUtil.AREACODE) &&
                    !TextUtils.isEmpty(AccountSdkLoginUtil.PHONE), btnLoginGetSms
        )
    }

    companion object {
        /**
         * Returns a new instance with no arguments; all initial data comes from the shared view
         * models.
         */
        fun create(): AccountSdkSmsInputFragment = AccountSdkSmsInputFragment()
    }
}
