/*
 * Runs the phone-number registration screen: the user picks a country code, types a phone number
 * and a password, and the register button is enabled only while all three are non-empty. A tap on
 * register validates the phone, the password and the agreement, asks the rule view model for
 * consent if it is still missing, and then has the view model check password strength. If the
 * check passes it requests an SMS code, and on success it opens the verify-phone screen with the
 * number and password. If the send fails it shows the error through the view model, whose captcha
 * callback sends the request again with a signed token. phoneCountryCode, phoneNum and the static
 * password are refreshed only by readInputs, which every path calls before reading them.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel;
import com.renvozo.library.account.activity.viewmodel.PhoneRegisterViewModel;
import com.renvozo.library.account.analytics.AccountAccessPage;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.api.AccountApi2;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkKeyboardUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.util.login.LoginHelper;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountCustomButton;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.InputLengthFilter;

import kotlin.Unit;

public class AccountSdkRegisterPhoneActivity extends AccountSdkLoginBaseActivity<PhoneRegisterViewModel>
        implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; readInputs writes it and handleRegisterResult
     * reads it later, after the async result arrives.
     */
    public static String password;
    private TextView areaCodeText;
    private AccountCustomButton registerButton;
    private AccountSdkClearEditText phoneEdit;
    private AccountSdkClearEditText passwordEdit;
    private AccountSdkRuleViewModel ruleViewModel;
    /**
     * Country code last given to LoginHelper.initPhoneInput in onResume; it stays null until the
     * first resume.
     */
    private String lastCountryCode;
    private String phoneCountryCode;
    private String phoneNum;

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
     * not an Activity, such as an application context.
     */
    public static void launchRegister(Context context, LoginSession session) {
        Intent intent = new Intent(context, AccountSdkRegisterPhoneActivity.class);
        // The screen is full-screen whatever the caller's session was.
        intent.putExtra("login_session", session.clone(UI.FULL_SCREEN));
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Moves focus to the password field on the keyboard's Next action; returning true consumes the
     * action, and any other action falls through to default handling.
     */
    private boolean onPhoneEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            passwordEdit.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * The Done action only hides the keyboard; it does not submit the form.
     */
    private boolean onPasswordEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            AccountSdkKeyboardUtil.hideKeyboard(AccountSdkRegisterPhoneActivity.this);
            return true;
        }
        return false;
    }

    /**
     * Posted from initViews, so it runs after the views are laid out; if the phone field already
     * holds text, focus skips ahead to the password.
     */
    private void focusPasswordIfPhoneFilled() {
        if (phoneEdit.getText().length() > 0) {
            passwordEdit.requestFocus();
        }
    }

    private void onBackClick(View view) {
        AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, BUTTON_CLICK_ACTION, FORM_ENTRY_REGISTER, LOCATION_BACK);
        finish();
    }

    private void onHelpClick(View view) {
        AccountSdkHelpCenterActivity.HelpCenterLauncher.launch(AccountSdkRegisterPhoneActivity.this, 3, null);
    }

    private void onLoginClick(LoginSession session, View view) {
        AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, BUTTON_CLICK_ACTION, FORM_ENTRY_REGISTER, LOCATION_TO_LOGIN);
        AccountSdkLoginPhoneActivity.Companion.start(AccountSdkRegisterPhoneActivity.this, session);
    }

    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        LoginHelper.setPasswordVisible(AccountSdkRegisterPhoneActivity.this, isChecked, passwordEdit);
    }

    /**
     * Called back by showLoginError with the captcha the user solved; the token is signed before
     * the SMS request is resent. It returns Unit because the callback is a Kotlin function type.
     */
    private Unit onCaptchaConfirmed(String captchaToken, ImageView section) {
        String token = AccountSdkLoginUtil.signCaptcha(captchaToken);
        sendRegisterRequest(token, section);
        return Unit.INSTANCE;
    }

    /**
     * captchaToken and section are null on the first attempt from handleCheckResult. Each call
     * observes a new LiveData, bound to this activity's lifecycle.
     */
    private void sendRegisterRequest(String captchaToken, ImageView section) {
        getLoginViewModel().requestSmsCode(phoneCountryCode, phoneNum, captchaToken)
                .observe(this, result -> {
                    handleRegisterResult(section, result);
                });
    }

    /**
     * Either branch first clears the loading shown in submitRegister. On success the bean carries
     * the number and the static password to the verify screen under REQUEST_VERIFY_PHONE; on
     * failure the error meta goes to the view model, which may loop back through
     * onCaptchaConfirmed.
     */
    private void handleRegisterResult(ImageView section, AccountApiResult result) {
        hideLoading();
        if (result.isSuccess()) {
            onSmsCodeSent();
            AccountSdkVerifyPhoneDataBean dataBean = new AccountSdkVerifyPhoneDataBean();
            dataBean.setFrom(1);
            dataBean.setPhoneCC(phoneCountryCode);
            dataBean.setPhoneNum(phoneNum);
            dataBean.setPwd(password);
            AccountSdkVerifyPhoneActivity.Companion.start(AccountSdkRegisterPhoneActivity.this, REQUEST_VERIFY_PHONE, dataBean);
        } else {
            PhoneRegisterViewModel viewModel =getLoginViewModel();
            viewModel.showLoginError(AccountSdkRegisterPhoneActivity.this, result
                    .getMeta(), phoneNum, null,
                    (captcha, view) -> onCaptchaConfirmed(captcha,
                            view));
        }
    }

    /**
     * Runs after the user agrees to the rules, and repeats the whole submit, so every check runs
     * again with the current inputs.
     */
    private Unit onVerifyPassed() {
        submitRegister();
        return Unit.INSTANCE;
    }

    /**
     * A passed strength check moves straight on to the SMS request with no captcha and keeps
     * loading shown until handleRegisterResult. A failed check hides loading here and shows the
     * server's message as a toast.
     */
    private void handleCheckResult(AccountApiResult result) {
        if (result.isSuccess()) {
            sendRegisterRequest(null, null);
        } else {
            hideLoading();
            AccountApiResult.MetaBean meta = result.getMeta();
            PhoneRegisterViewModel viewModel =getLoginViewModel();
            viewModel.showToast(AccountSdkRegisterPhoneActivity.this, meta.getMsg());
        }
    }

    /**
     * Codes passed to AccountApi2.reportPageClick to tag each click on this screen.
     */
    private static final String BUTTON_CLICK_ACTION = "1";
    private static final String FORM_ENTRY_REGISTER = "2";
    private static final String LOCATION_TO_LOGIN = "C1A2L1S4";
    private static final String LOCATION_BACK = "C1A2L1S3";
    private static final String LOCATION_REGISTER_CLICK = "C1A2L1S1";
    private static final String LOCATION_SELECT_CC = "C1A2L1S2";
    /**
     * Request code for the verify-phone screen; the country picker uses the literal 17, which
     * openCountryCodePicker and onActivityResult must keep in step.
     */
    private static final int REQUEST_VERIFY_PHONE = 18;

    /**
     * Called in initViews after the first updateRegisterButton, so earlier setText calls there do
     * not reach these watchers.
     */
    public void bindTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Must run first: updateRegisterButton calls readInputs, which refreshes phoneNum
                // and password before the check below reads them.
                updateRegisterButton();
                // 手机号被清空时，同时清空已输入的密码
                if (TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(password)) {
                    // Clearing the text fires the password watcher, which runs
                    // updateRegisterButton again and leaves the button disabled.
                    passwordEdit.setText("");
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
    }

    /**
     * Values are trimmed before the check, so a phone field of spaces only counts as empty; an
     * area code of just "+" reads as "" and also keeps the button disabled.
     */
    public void updateRegisterButton() {
        readInputs();
        boolean isEnable = !TextUtils.isEmpty(phoneCountryCode)
                && !TextUtils.isEmpty(phoneNum)
                && !TextUtils.isEmpty(password);
        LoginHelper.setButtonEnabled(isEnable, registerButton);
    }

    /**
     * Hides the keyboard and re-reads the inputs, then stops at the first failed check in this
     * order: phone, password, agreement, rule consent.
     */
    public void submitRegister() {
        hideKeyboard();
        readInputs();
        if (!LoginHelper.validatePhone(AccountSdkRegisterPhoneActivity.this, phoneCountryCode, phoneNum)) {
            return;
        }
        if (!LoginHelper.checkPassword(AccountSdkRegisterPhoneActivity.this, password, false)) {
            return;
        }
        if (!AccountSdkLoginUtil.checkAgreement(AccountSdkRegisterPhoneActivity.this, true)) {
            return;
        }
        // 未同意协议时先请求同意，同意后重新提交
        if (!ruleViewModel.isAgreed()) {
            ruleViewModel.requireAgreement(this, () -> onVerifyPassed());
            return;
        }
        // Reached only after every check has passed; the loading shown next is hidden in
        // handleCheckResult on failure or in handleRegisterResult otherwise.
        AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, BUTTON_CLICK_ACTION, FORM_ENTRY_REGISTER,
                LOCATION_REGISTER_CLICK);
        showLoading();
        getLoginViewModel().requestIsPasswordStrong(password).observe(this, result -> {
            handleCheckResult(result);
        });
    }

    @Override
    protected int getFinishCode() {
        return 1;
    }

    @Override
    public int getUiMode() {
        return 6;
    }

    @Override
    public Class<PhoneRegisterViewModel> getLoginViewModelClass() {
        return PhoneRegisterViewModel.class;
    }

    /**
     * Every "+" is removed before trimming, so an area code text of "+44 " becomes "44".
     */
    public void readInputs() {
        phoneCountryCode = areaCodeText.getText().toString().replace("+", "").trim();
        phoneNum = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
    }

    /**
     * The picker's answer comes back through onActivityResult under request code 17.
     */
    public void openCountryCodePicker() {
        Intent intent = new Intent(this, AccountSdkMobilePhoneCodeActivity.class);
        startActivityForResult(intent, 17);
    }

    /**
     * Without a login_session extra the screen closes at once and none of the views are bound.
     */
    public void initViews() {
        LoginSession session = getIntent().getParcelableExtra("login_session");
        if (session == null) {
            finish();
            return;
        }
        AccountApi2.reportPageView(this, "1", session.getFromScene(),
                "C1A1L1");
        final AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        areaCodeText = findViewById(R.id.tv_register_phone_areacode);
        phoneEdit = findViewById(R.id.et_register_phone_num);
        passwordEdit = findViewById(R.id.et_register_password);
        CheckBox passwordSwitch = findViewById(R.id.iv_register_password);
        registerButton = findViewById(R.id.btn_register);
        phoneEdit.setSelection(phoneEdit.getText().length());
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        // Runs before bindTextWatchers, so clearing the field here does not trigger a watcher.
        passwordEdit.setText("");
        passwordEdit.setFilters(new InputFilter[]{new InputLengthFilter(this, 16, true)});
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.setTransformationMethod(new PasswordTransformationMethod());
        phoneEdit.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));
        passwordEdit.setOnEditorActionListener((v, actionId, event) -> onPasswordEditorAction(v, actionId, event));
        // Posted so the check runs after layout rather than during it.
        passwordEdit.post(() -> focusPasswordIfPhoneFilled());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_agree_rule_content, new AccountAgreeRuleFragment())
                .commit();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.Companion.getInstance(session))
                .commit();
        topBar.setOnBackClickListener(view -> onBackClick(view));
        topBar.setOnRightTitleClickListener(view -> onHelpClick(view));
        findViewById(R.id.btn_login).setOnClickListener(view -> onLoginClick(session, view));
        areaCodeText.setOnClickListener(this);
        passwordSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView,
                isChecked));
        registerButton.setOnClickListener(this);
        // Sets the button state for the first time; this also fills phoneCountryCode, which the
        // first onResume passes on.
        updateRegisterButton();
        bindTextWatchers();
        // ruleViewModel must already be set, which onCreate does before it calls initViews.
        AccountAnalytics.reportAccountView(new AccountAccessPage(SceneType.FULL_SCREEN.getType(), ScreenName.PHONE_REGISTER).setAgree(ruleViewModel.isAgreed()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that returns data is used; a cancelled picker leaves the current
        // code in place.
        if (requestCode == 17 && resultCode == RESULT_OK && data != null) {
            AccountSdkMobileCodeBean codeBean = (AccountSdkMobileCodeBean) data.getSerializableExtra
                    ("MOBILE_CODE_BEAN");
            if (codeBean == null) {
                return;
            }
            // Any exception from reading or applying the code is only logged, and the previous
            // code stays.
            try {
                String cc = codeBean.getCode();
                // The field shows the code with a "+" while the stored code has none; readInputs
                // strips the "+" again later.
                areaCodeText.setText("+" + cc);
                // onActivityResult runs before onResume, so onResume sees this new code and
                // rebuilds the phone input for it.
                phoneCountryCode = cc;
            } catch (Exception e) {
                AccountSdkLog.error(e.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The report comes after super, which may already have finished the activity; the top-bar
        // back button reports the same click itself.
        super.onBackPressed();
        AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, BUTTON_CLICK_ACTION, FORM_ENTRY_REGISTER, LOCATION_BACK);
    }

    /**
     * Handles only the area code field and the register button, the two views registered with this
     * as their listener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_register_phone_areacode) {
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN, BUTTON_CLICK_ACTION, FORM_ENTRY_REGISTER,
                    LOCATION_SELECT_CC);
            openCountryCodePicker();
        } else if (id == R.id.btn_register) {
            submitRegister();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window from being captured in screenshots or shown on insecure
        // displays; it is left off when debug logging is on.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The rule view model is set up before initViews, because initViews reads isAgreed.
        ruleViewModel = new ViewModelProvider(this).get(AccountSdkRuleViewModel.class);
        ruleViewModel.setup(SceneType.FULL_SCREEN, 6);
        setContentView(R.layout.accountsdk_register_phone_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The phone input is rebuilt on the first resume, when lastCountryCode is null, and
        // whenever the code differs from the last one used. For example, if lastCountryCode is
        // "44" and the picker returned "1", it is rebuilt with "1"; if the code is unchanged or
        // null, nothing happens.
        if (lastCountryCode != null && (phoneCountryCode == null || phoneCountryCode.equals(lastCountryCode))) {
            // 国家码未变化，不做处理
        } else {
            // 更新国家码
            lastCountryCode = phoneCountryCode;
            LoginHelper.initPhoneInput(this, lastCountryCode, phoneEdit);
        }
    }
}
