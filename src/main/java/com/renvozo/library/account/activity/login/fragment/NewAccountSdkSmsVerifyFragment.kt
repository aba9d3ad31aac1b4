/*
 * Drives the SMS verification-code screen. It reads phone data, the scene type and any ad session
 * from a view model shared with the parent fragment or the activity, binds them into the layout
 * and starts a countdown. Each countdown value is shown either as seconds left or as a clickable
 * resend label. When the code view reports a full code, loginWithCode checks the login conditions
 * and submits the code through the view model, which can show or hide the keyboard through a
 * callback. A back press while the countdown runs is caught by onKeyDown and turned into a quit
 * dialog; choosing to leave sets bypassBack so the back key sent again passes through.
 */
package com.renvozo.library.account.activity.login.fragment

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.AccountSdkKeyDownFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsLoginViewModel
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.binding.AbsVerifyCodeBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.account.widget.AccountVerifyCodeView

class NewAccountSdkSmsVerifyFragment :
    AccountSdkBaseFragment<AbsVerifyCodeBinding>(),
    View.OnClickListener,
    AccountSdkKeyDownFragment {

    /**
     * Scoped to the parent fragment when there is one, else to the activity, so this fragment
     * shares countdown, phone and scene state with whichever host owns the view model. Because it
     * is lazy, the first access must happen while the fragment is attached, since requireActivity
     * throws otherwise.
     */
    private val viewModel: BasePhoneVerifyViewModel by lazy {
        val owner: ViewModelStoreOwner = (parentFragment ?: requireActivity())
        ViewModelProvider(owner).get(BasePhoneVerifyViewModel::class.java)
    }

    override fun getEditText(): EditText? {
        return dataBinding.verifyCodeView.editText
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sms_verify_fragment
    }

    private fun observeViewModel() {
        // Only in the ad half-screen scene does the remaining-time label take the ad session's
        // button color; a color of 0 counts as unset and keeps the layout's color.
        if (viewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            viewModel.adLoginSession?.btnBackgroundColor?.takeIf { it != 0 }
                ?.let { dataBinding.tvRemainTime.setTextColor(it) }
        }
        viewModel.countdown.observe(viewLifecycleOwner) {
            // Non-negative values are treated as milliseconds and divided by 1000 with integer
            // division, so 45000 and 45999 both show 45. Any negative value means the countdown is
            // over, and the label becomes a clickable resend button.
            if (it >= 0L) {
                // 倒计时
                dataBinding.tvRemainTime.text = resources.getString(
                    R.string.accountsdk_count_down_seconds,
                    it / 1000
                )
                // Turning clicks off while counting means onClick cannot reach the resend branch
                // before the countdown ends.
                dataBinding.tvRemainTime.isClickable = false
            } else {
                // 重新发送
                dataBinding.tvRemainTime.text = resources.getString(R.string.accountsdk_login_request_again)
                dataBinding.tvRemainTime.isClickable = true
            }
        }
        // Any emission from loadingData clears the typed code, whatever its value.
        viewModel.loadingData.observe(viewLifecycleOwner) {
            dataBinding.verifyCodeView.editText.setText("")
        }
    }

    /**
     * Set when the user confirms leaving in the quit dialog, so the back key sent again is not
     * caught by onKeyDown a second time; onViewCreated resets it.
     */
    private var bypassBack = false
    private fun showQuitDialog(activity: Activity, event: KeyEvent?) {
        val screenName = viewModel.screenName
        // Set only for the SMS verify screen. Each dialog path reports through it and then clears
        // it, so each opening of the dialog sends at most one click event: a button press stops
        // the later dismiss report.
        var element: AccountAccessPage? = null
        if (screenName == ScreenName.SMS_VERIFY) {
            val page = AccountAccessPage(viewModel.sceneType, screenName)
            page.setCurrentAlert(ScreenName.QUIT_SMS_ALERT)
            element = page
            AccountAnalytics.reportAccountView(page)
        }
        val getSmsQuitDialog = AccountDialog.CommonBuilder(activity)
            .setCancelable(false)
            .setTitle(
                activity.getResources().getString(R.string.accountsdk_login_dialog_title)
            )
            .setMessage(activity.getResources().getString(R.string.accountsdk_login_verify_dialog_content))
            .setNegativeButton(activity.getResources().getString(R.string.accountsdk_back))
            .setPositiveButton(activity.getResources().getString(R.string.accountsdk_login_verify_dialog_cancel))
            .setCanceledOnTouchOutside(true)
            .setDialogListener(
                object : AccountDialog.CommonDialogListener {
                    override fun onPositiveClick() {
                        element?.let { page ->
                            page.setElementName("back")
                            AccountAnalytics.reportClickEvent(page)
                        }
                        element = null
                        // Must be set before the back key is sent again below; otherwise onKeyDown
                        // would still see a running countdown and open this dialog once more.
                        bypassBack = true
                        // The second argument tells the view model whether a real key event opened
                        // the dialog.
                        viewModel.showLoginPage(activity, event != null)
                        // 重新分发返回键，交由宿主处理
                        activity.onKeyDown(
                            KeyEvent.KEYCODE_BACK,
                            event ?: KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
                        )
                    }

                    override fun onNegativeClick() {
                        element?.let { page ->
                            page.setElementName("hold")
                            AccountAnalytics.reportClickEvent(page)
                        }
                        element = null
                    }

                    override fun onNeutralClick() {
                    }
                }
            ).build().apply {
                setOnDismissListener {
                    element?.let { page ->
                        page.setElementName("key_back")
                        AccountAnalytics.reportClickEvent(page)
                    }
                    element = null
                }
            }
        getSmsQuitDialog.show()
    }

    private fun loginWithCode(code: String) {
        // Null when the fragment is detached, and then nothing is submitted.
        val activity = activity as BaseAccountSdkActivity?
        if (activity != null && AccountSdkLoginUtil.checkLoginCondition(activity, true)) {
            // The callback lets the view model show or hide the keyboard on the code field when it
            // handles the result.
            viewModel.submitPhoneCode(activity, code, false, object : ErrorDialogUtil.OnKeyboardCallback {
                override fun onKeyboardShow() {
                    showKeyboard(dataBinding.verifyCodeView.editText)
                }

                override fun onKeyboardHide() {
                    hideKeyboard(dataBinding.verifyCodeView.editText)
                }
            })
        }
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.tv_login_voice_code) { // 获取语音验证码
            // Asking for a voice code stops the countdown, clears the typed digits and tells the
            // view model the verify page is hidden.
            viewModel.cancelCountDown()
            dataBinding.verifyCodeView.editText.setText("")
            if (activity != null) {
                viewModel.onVerifyPageHidden(activity as BaseAccountSdkActivity)
            }
        } else if (id == R.id.tv_remain_time) { // 重新发送验证码
            // Reached only while the label is clickable, which is after the countdown observer has
            // seen a negative value.
            viewModel.onVerifyPageShown(activity as BaseAccountSdkActivity)
        }
    }

    /**
     * Consumes the back key only while a countdown runs and no exit has been confirmed. Every
     * other key, and back once the countdown is over, returns false so the host handles it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && viewModel.countingDown && !bypassBack) {
            val activity = requireActivity()
            showQuitDialog(activity, event)
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records step 2 in the shared view model each time the view is created.
        viewModel.loginStep = 2
        // Reset on each view creation so a recreated view catches back presses again.
        bypassBack = false
        dataBinding.setSceneType(viewModel.sceneType)
        dataBinding.setPhone(viewModel.verifyPhoneData.value?.phoneCC)
        dataBinding.setAreaCode(viewModel.verifyPhoneData.value?.phoneEncode)
        // Only the SMS-login view model subtype turns on the voice-code option in the binding.
        dataBinding.setVoiceCodeEnabled(viewModel is AccountSdkSmsLoginViewModel)
        viewModel.adLoginSession?.also { adSession ->
            if (adSession.otherBtnTextColor != 0) {
                dataBinding.tvVoiceCode.setTextColor(adSession.otherBtnTextColor)
            }
        }
        // The voice-code link is hidden until the agreement is accepted, whatever visibility the
        // binding set.
        dataBinding.tvVoiceCode.visibility = if (!viewModel.isAgreementAccepted()) View.GONE else View.VISIBLE
        dataBinding.tvRemainTime.setOnClickListener(this)
        dataBinding.tvVoiceCode.setOnClickListener(this)
        observeViewModel()
        // Every view creation starts a new countdown with a length of 60, even if one was already
        // running in the shared view model.
        viewModel.startCountDown(60L)
        dataBinding.verifyCodeView.setOnVerifyCodeCompleteLister(object : AccountVerifyCodeView.VerifyCodeCompleteListener {
            override fun onComplete(verifyCode: String) {
                loginWithCode(verifyCode)
            }
        })
        viewModel.messageData.observe(viewLifecycleOwner) {
            dataBinding.tvHint.text = it
        }
    }

    private var firstResume = true

    /**
     * Sets needRefresh only on the first resume, and before super.onResume so the base class sees
     * it during that call; later resumes leave it as it is.
     */
    override fun onResume() {
        if (firstResume) {
            needRefresh = true
            firstResume = false
        }
        super.onResume()
    }

    companion object {
        @JvmStatic
        fun newInstance(): NewAccountSdkSmsVerifyFragment {
            return NewAccountSdkSmsVerifyFragment()
        }

        fun createWithButtonTitle(buttonTitleResId: Int): NewAccountSdkSmsVerifyFragment {
            return NewAccountSdkSmsVerifyFragment().apply {
                // Stores the given string resource id in the arguments under the key
                // text_btn_title.
                arguments = Bundle().apply { putInt("text_btn_title", buttonTitleResId) }
            }
        }
    }
}
