/*
 * Runs the SMS code entry step of login on top of a BasePhoneVerifyViewModel shared with the
 * parent fragment or the activity. onCreateView must obtain that view model before onViewCreated
 * uses it. onViewCreated then styles the submit button from the ad session, observes the
 * countdown, loading and message data, starts the countdown and binds the code field. Once the
 * field holds at least four characters it submits the code to the view model automatically, and
 * the button submits it manually. While the countdown runs, the back key is intercepted and a quit
 * dialog asks for confirmation before the view model returns to the login page.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountSdkKeyDownFragment
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseAccountFragment
import com.renvozo.library.account.util.AgreementTextUtils
import com.renvozo.library.account.util.ErrorDialogUtil.OnKeyboardCallback
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.account.widget.EnabledStateHandler

/**
 * onKeyDown comes from AccountSdkKeyDownFragment and returns true only when it has consumed the
 * back key.
 */
class SmsVerifyFragment : BaseAccountFragment(), View.OnClickListener, AccountSdkKeyDownFragment {

    companion object {
        fun newInstance() = SmsVerifyFragment()
    }

    /**
     * Cached across onCreateView calls, so a recreated view hierarchy reuses the same inflated
     * layout and therefore the same EditText.
     */
    private var rootView: View? = null

    /**
     * Assigned in onCreateView on every view creation. Its scope is the parent fragment, or the
     * activity when there is no parent, so other screens in that scope see the same countdown,
     * session and state.
     */
    private lateinit var mViewModel: BasePhoneVerifyViewModel
    private lateinit var tvLoginTime: TextView
    private lateinit var btnStartVerify: TextView

    /**
     * Null until the first bindInputCode. getCodeInput and submitCode force-unwrap it, so neither
     * may run earlier.
     */
    private var etInputCode: EditText? = null
    private var isFirstResume = true
    /**
     * Becomes true once the user confirms leaving in the quit dialog, after which onKeyDown stops
     * intercepting back. onViewCreated resets it for each new view.
     */
    private var backConfirmed = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before the cached-view check, so the view model is fetched again even when rootView
        // is reused.
        mViewModel = ViewModelProvider(parentFragment ?: requireActivity())[BasePhoneVerifyViewModel::class.java]
        if (rootView == null) {
            rootView = inflater.inflate(
                R.layout.accountsdk_ad_login_screen_sms_verify_fragment,
                container,
                false
            )
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mViewModel.loginStep = 2
        backConfirmed = false
        btnStartVerify = view.findViewById(R.id.btn_login_get_sms)
        val tvLoginVoiceCode: TextView = view.findViewById(R.id.tv_login_voice_code)
        tvLoginTime = view.findViewById(R.id.tv_remain_time)

        // Session values act as overrides. An empty title and a zero color both mean "keep the
        // layout value", and a null drawable keeps the existing background.
        mViewModel.adLoginSession?.let { adLoginSession ->
            if (adLoginSession.btnTitle.isNotEmpty()) {
                btnStartVerify.text = adLoginSession.btnTitle
            }
            if (adLoginSession.btnTextColor != 0) {
                btnStartVerify.setTextColor(adLoginSession.btnTextColor)
            }
            if (adLoginSession.otherBtnTextColor != 0) {
                tvLoginVoiceCode.setTextColor(adLoginSession.otherBtnTextColor)
            }
            adLoginSession.btnBackgroundDrawable?.also {
                btnStartVerify.background = it
            }
        }

        (btnStartVerify as EnabledStateHandler).applyEnabledState(false)
        // The submit button starts disabled, both visually through EnabledStateHandler and for
        // clicks, until the text watcher sees at least four characters.
        btnStartVerify.isEnabled = false
        // The voice-code link appears only after the agreement has been accepted.
        tvLoginVoiceCode.isVisible = mViewModel.isAgreementAccepted()
        tvLoginVoiceCode.setOnClickListener(this)
        tvLoginTime.setOnClickListener(this)
        observeViewModel()
        // The countdown observer is registered on the line above, before the countdown starts, so
        // the timer text follows the view model's countdown from this point on.
        mViewModel.startCountDown(60L)

        bindInputCode(view)

        // getInt returns 0 for a missing key, and 0 means no override. This runs after the session
        // styling, so a non-zero resource id here replaces the session's button title.
        arguments?.getInt("text_btn_title")?.also {
            if (it != 0) {
                btnStartVerify.text = getString(it)
            }
        }

        btnStartVerify.setOnClickListener(this)
        // Empty messages are skipped. Non-empty ones are shown as a toast, which needs the host
        // activity to be a BaseAccountSdkActivity, or the cast throws.
        mViewModel.messageData.observe(viewLifecycleOwner, t@{
            if (it.isEmpty()) {
                return@t
            }
            mViewModel.showToast(requireActivity() as BaseAccountSdkActivity, it)
        })
    }

    override fun getCodeInput(): EditText {
        // Throws if called before bindInputCode has run.
        return etInputCode!!
    }

    override fun onResume() {
        // Only the first resume of this fragment sets the flag
        if (isFirstResume) {
            // The flag is set before super.onResume(), so it is already true when the base
            // implementation runs. Later resumes leave it unchanged.
            autoShowKeyboard = true
            isFirstResume = false
        }
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed only while the countdown runs and leaving has not been confirmed.
        // Returning false lets the host handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mViewModel.countingDown && !backConfirmed)) {
            showQuitDialog(requireActivity(), event)
            return true
        }
        return false
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_login_get_sms -> {
                submitCode(true)
            }
            R.id.tv_login_voice_code -> {
                // The typed code is cleared before control passes to the view model.
                etInputCode?.setText("")
                activity?.also {
                    mViewModel.onVerifyPageHidden(it as BaseAccountSdkActivity)
                }
            }

            R.id.tv_remain_time -> {
                // tv_remain_time is made clickable only once the countdown value is negative, so
                // this path is reachable only after the countdown ends.
                mViewModel.onVerifyPageShown(activity as BaseAccountSdkActivity)
            }
        }
    }

    /**
     * isManual is true from the button and false from the automatic submit in the text watcher. If
     * the login-condition check fails, the submission is dropped without reaching the view model.
     */
    private fun submitCode(isManual: Boolean) {
        activity?.also { activity ->
            val betterActivity = activity as BaseAccountSdkActivity
            if (!AccountSdkLoginUtil.checkLoginCondition(betterActivity, true)) {
                return
            }
            mViewModel.submitPhoneCode(
                betterActivity,
                etInputCode!!.text.toString(),
                isManual,
                object : OnKeyboardCallback {
                    override fun onKeyboardShow() {
                        showKeyboard(etInputCode)
                    }

                    override fun onKeyboardHide() {
                        hideKeyboard(etInputCode)
                    }
                })
        }
    }

    private fun bindInputCode(rootView: View) {
        // rootView and its EditText are reused, so this guard adds the hint and the watcher only
        // on the first bind. A second watcher would submit every code twice.
        val firstBinded = etInputCode == null
        etInputCode = rootView.findViewById(R.id.et_input_code)
        if (firstBinded) {
            AgreementTextUtils.setHintWithSize(etInputCode!!, getString(R.string.accountsdk_login_verify), 16)
            etInputCode!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                // The length is checked on every edit. For example, typing the fourth digit
                // enables the button and submits, and a fifth digit submits again. Clearing the
                // field, as the loadingData observer does, disables the button again.
                override fun afterTextChanged(s: Editable) {
                    (btnStartVerify as EnabledStateHandler).applyEnabledState(s.length >= 4)
                    btnStartVerify.isEnabled = s.length >= 4
                    if (s.length >= 4) {
                        submitCode(false)
                    }
                }
            })
        }
    }

    private fun observeViewModel() {
        // In the ad half-screen scene the timer text takes the session's button background color.
        // A missing session or a zero color keeps the layout color.
        if (mViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            val color = mViewModel.adLoginSession?.btnBackgroundColor ?: 0
            if (color != 0) {
                tvLoginTime.setTextColor(color)
            }
        }

        mViewModel.countdown.observe(viewLifecycleOwner) {
            // Values are milliseconds shown as whole seconds: 59000 shows 59 and 999 shows 0. Any
            // negative value switches the text to "request again" and makes it clickable.
            if (it >= 0) {
                tvLoginTime.text = resources.getString(R.string.accountsdk_count_down_seconds, it / 1000L)
                tvLoginTime.isClickable = false
            } else {
                tvLoginTime.text = resources.getString(R.string.accountsdk_login_request_again)
                tvLoginTime.isClickable = true
            }
        }

        mViewModel.loadingData.observe(viewLifecycleOwner) {
            // The emitted value is ignored. Every emission clears the code, and through the
            // watcher this also disables the button.
            etInputCode?.setText("")
        }
    }


    private fun showQuitDialog(activity: Activity, event: KeyEvent?) {
        // Stays null outside the SMS_VERIFY screen, so in that case the dialog reports no
        // analytics events.
        var accessPage: AccountAccessPage? = null
        if (mViewModel.screenName == ScreenName.SMS_VERIFY) {
            AccountAccessPage(mViewModel.sceneType, mViewModel.screenName)
                .apply {
                    setCurrentAlert(ScreenName.QUIT_SMS_ALERT)
                    accessPage = this
                }
                .also {
                    AccountAnalytics.reportAccountView(it)
                }
        }

        val builder = AccountDialog.Builder(activity).apply {
            setCancelable(false)
            setTitle(activity.resources.getString(R.string.accountsdk_login_dialog_title))
            setContent(activity.resources.getString(R.string.accountsdk_login_verify_dialog_content))
            setLeftButton(activity.resources.getString(R.string.accountsdk_back))
            setRightButton(activity.resources.getString(R.string.accountsdk_login_verify_dialog_cancel))
            setCancelableOnTouch(true)
            setListener(object : AccountDialog.CommonDialogListener {

                override fun onRightClick() {
                    accessPage?.also {
                        AccountAnalytics.reportClickEvent(
                            it.setElementName("hold")
                        )
                    }
                    // Clearing the page after reporting stops the dismiss listener from also
                    // sending "key_back" for the same dialog, should it run after a button.
                    accessPage = null
                }

                override fun onLeftClick() {
                    accessPage?.also {
                        AccountAnalytics.reportClickEvent(
                            it.setElementName("back")
                        )
                    }
                    // Set before back is dispatched again. If the key reaches onKeyDown, it then
                    // returns false instead of reopening the dialog.
                    backConfirmed = true
                    mViewModel.showLoginPage(activity, event != null)
                    // When there is no original event, a new ACTION_DOWN back event is built.
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, event ?: KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    accessPage = null
                }
            })
        }
        val dialog = builder.create()
        dialog.setOnDismissListener {
            // "key_back" is reported only when neither button has already reported and cleared the
            // page.
            accessPage?.also {
                AccountAnalytics.reportClickEvent(
                    it.setElementName("key_back")
                )
            }
            accessPage = null
        }
        dialog.show()
    }
}
