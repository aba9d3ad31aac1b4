/*
 * Collects a phone number and area code for verification and writes both into the
 * AccountSdkVerifyPhoneDataBean from the launch intent. It then asks the view model to request a
 * code for that bean. The screen finishes at once when the bean is missing. The area code comes
 * first from the picker's remembered selection, then from the last login history, then from
 * configuration, and the user can change it through AccountSdkMobilePhoneCodeActivity. When a
 * result for RC_INPUT_PHONE, the request code handed to the view model, comes back OK, it is
 * passed through to this activity's caller.
 */
package com.renvozo.library.account.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkInputPhoneViewModel
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.login.LoginHelper
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountSdkInputPhoneActivity : BaseAccountSdkActivity() {

    private lateinit var tvLoginAreaCode: TextView
    private lateinit var etLoginPhone: EditText
    private lateinit var btnSubmit: AccountCustomButton
    /**
     * Created lazily, on the first click of the submit button.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(AccountSdkInputPhoneViewModel::class.java)
    }
    /**
     * Assigned in onCreate before any listener can read it; onCreate only returns earlier after
     * calling finish().
     */
    private lateinit var accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_input_phone_activity)
        val phoneData =
            intent.getSerializableExtra(EXTRA_VERIFY_PHONE_DATA) as AccountSdkVerifyPhoneDataBean?
        if (phoneData == null) {
            finish()
            return
        }
        accountSdkVerifyPhoneDataBean = phoneData
        val topBar: AccountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar)
        topBar.setOnBackClickListener(View.OnClickListener {
            finish()
        })
        btnSubmit = findViewById(R.id.btn_submit)
        btnSubmit.setOnClickListener {
            // The bean already holds the trimmed area code and number, because updateSubmitState
            // copies them on every change, and the button is enabled only when both are non-empty.
            viewModel.requestVerifyCode(this, accountSdkVerifyPhoneDataBean, null, RC_INPUT_PHONE)
        }
        tvLoginAreaCode = findViewById(R.id.tv_login_phone_areacode)
        // Precedence for the shown area code: the code last chosen in the picker, then the
        // phone_cc of the last login history, then the configured default; when all three are
        // empty, the layout's own text stays.
        if (!AccountSdkMobilePhoneCodeActivity.selectedAreaCode.isNullOrEmpty()) {
            tvLoginAreaCode.text = String.format("+%s", AccountSdkMobilePhoneCodeActivity.selectedAreaCode)
        } else {
            val accountSdkUserHistoryBean = AccountSdkUserHistoryUtil.getLastLoginHistory()
            if (accountSdkUserHistoryBean != null && !accountSdkUserHistoryBean.phone_cc.isNullOrEmpty()) {
                tvLoginAreaCode.text = String.format("+%s", accountSdkUserHistoryBean.phone_cc)
            } else {
                if (!AccountSdkConfigurationUtil.areaCode.isNullOrEmpty()) {
                    tvLoginAreaCode.text =
                        String.format("+%s", AccountSdkConfigurationUtil.areaCode)
                }
            }
        }
        etLoginPhone = findViewById(R.id.et_login_phone_num)
        tvLoginAreaCode.setOnClickListener {
            openAreaCodePicker()
        }
        // Configures the phone field for the area code text shown at this point, including its
        // leading plus sign.
        LoginHelper.initPhoneInput(
            this@AccountSdkInputPhoneActivity,
            tvLoginAreaCode.text.toString(),
            etLoginPhone
        )
        val subTitleView = findViewById<TextView>(R.id.accountsdk_login_top_content)
        // A from value of 5 switches the subtitle to the binding tip; any other value keeps the
        // layout's subtitle.
        if (accountSdkVerifyPhoneDataBean.from == 5) {
            subTitleView.text = getString(R.string.accountsdk_input_phone_bind_tip)
        }
        // Runs once before the watcher is attached, so the button starts in the right state for
        // any prefilled text.
        updateSubmitState()
        etLoginPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateSubmitState()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // empty
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // empty
            }
        })
        etLoginPhone.requestFocus()
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SELECT_COUNTRY_PHONE_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val mobileCodeBean = data
                    .getSerializableExtra("MOBILE_CODE_BEAN") as AccountSdkMobileCodeBean?
                    ?: return
                val code = mobileCodeBean.code
                tvLoginAreaCode.text = "+" + code
                // Here the bare code without the plus sign is passed; the bean and button are then
                // refreshed for the new code.
                LoginHelper.initPhoneInput(
                    this@AccountSdkInputPhoneActivity,
                    code,
                    etLoginPhone
                )
                updateSubmitState()
            }
        } else if (requestCode == RC_INPUT_PHONE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a successful result is forwarded and closes this screen; any other result
                // leaves it open for another try.
                setResult(resultCode, data)
                finish()
            }
        }
    }

    private fun openAreaCodePicker() {
        startActivityForResult(
            Intent(this, AccountSdkMobilePhoneCodeActivity::class.java),
            RC_SELECT_COUNTRY_PHONE_CODE
        )
    }

    private fun updateSubmitState() {
        // Removes every plus sign and any surrounding whitespace or control characters, so "+1 "
        // becomes "1".
        val phoneCc = tvLoginAreaCode.text.toString().replace("+", "").trim { it <= ' ' }
        accountSdkVerifyPhoneDataBean.phoneCC = phoneCc
        accountSdkVerifyPhoneDataBean.phoneNum = etLoginPhone.text.toString().trim()
        val isSubmitClick =
            !TextUtils.isEmpty(phoneCc) && !TextUtils.isEmpty(accountSdkVerifyPhoneDataBean.phoneNum)
        LoginHelper.setButtonEnabled(isSubmitClick, btnSubmit)
        btnSubmit.isEnabled = isSubmitClick
    }

    companion object Starter {
        private const val EXTRA_VERIFY_PHONE_DATA = "entity"
        /**
         * These request codes tell apart the area code picker and the verification flow in
         * onActivityResult.
         */
        private const val RC_SELECT_COUNTRY_PHONE_CODE = 17
        private const val RC_INPUT_PHONE = 18

        fun start(
            context: Context,
            accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean
        ) {
            val intent = Intent(context, AccountSdkInputPhoneActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // because there is no calling task to join.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(EXTRA_VERIFY_PHONE_DATA, accountSdkVerifyPhoneDataBean)
            context.startActivity(intent)
        }
    }
}
