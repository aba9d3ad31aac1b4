/*
 * Runs a full-screen phone flow to bind, verify, change or unbind a number, with two fragments
 * swapped in one container: phone input and SMS code entry. A view model, built by a custom
 * factory, holds the UI mode. A verify-phone bean from it shows the code page, and a login-helper
 * state change returns to the input page. Hardware back, the top bar buttons and the skip click go
 * through handleBackPress, which, depending on the mode, cancels, finishes or logs in through the
 * view model. Results for request 20 complete the change or unbind step, and page views and clicks
 * are reported for analytics.
 */
package com.renvozo.library.account.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStack;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.screen.fragment.AccountSdkKeyDownFragment;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.activity.viewmodel.BasePhoneVerifyViewModel;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.AccountAccessPage;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountApi2;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.util.AccountSdkHelpUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardUtil;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public class AccountSdkBindActivity extends BaseAccountLoginRegisterActivity {
    private TextView contentView;
    private AccountSdkNewTopBar topBar;
    private AccountSdkSmsBindViewModel viewModel;

    /**
     * The isDefault flag is stored as "back_enabled" and read back in handleBackPress.
     */
    public static Intent createIntentWithData(Context context,
                                              BindUIMode uiMode,
                                              AccountSdkBindDataBean bindData,
                                              String handleCode,
                                              boolean isDefault,
                                              boolean isShowUnbind) {
        Intent intent = createIntent(context, uiMode, handleCode);
        intent.putExtra("bind_data", bindData);
        intent.putExtra("back_enabled", isDefault);
        intent.putExtra("show_unbind_old_phone", isShowUnbind);
        return intent;
    }

    public static Intent createIntent(Context context, BindUIMode uiMode, String handleCode) {
        Intent intent = new Intent(context, AccountSdkBindActivity.class);
        intent.putExtra("UiMode", uiMode);
        intent.putExtra("handle_code", handleCode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_bind_full_screen_activity);
        // This cast only holds because the factory below builds an AccountSdkSmsBindViewModel when
        // BasePhoneVerifyViewModel is requested.
        viewModel = (AccountSdkSmsBindViewModel) new ViewModelProvider(this).get(BasePhoneVerifyViewModel.class);
        viewModel.startLogin(this, null);

        // The mode is read only after startLogin has run.
        BindUIMode uiMode = viewModel.getUiMode();

        // initViews must run before showFragment, because showFragment writes to contentView and
        // topBar, which initViews assigns.
        initViews(uiMode);

        if (viewModel.isBindingMode()) {
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN,
                    "12",
                    "1",
                    "C12A1L1");
        }

        // The flow always starts on the phone input page.
        showFragment(null);
        AccountAccessPage analyticsData = null;
        if (BindUIMode.CANCEL_AND_BIND == viewModel.getUiMode()
                || BindUIMode.IGNORE_AND_BIND == uiMode) {
            analyticsData = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_BIND);
            // The login-process flag is true when the bind data carries login data.
            analyticsData.setLoginProcess(viewModel.getBindData().getLoginData() != null);
        } else if (BindUIMode.UNBIND_PHONE == uiMode) {
            analyticsData = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_UNBIND);
        } else if (BindUIMode.VERIFY_BIND_PHONE == uiMode) {
            analyticsData = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_VERIFY_PHONE);
        } else if (BindUIMode.CHANGE_PHONE == uiMode) {
            analyticsData = new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_CHANGE_PHONE);
        }
        if (analyticsData != null) {
            AccountAnalytics.reportAccountView(analyticsData);
        }
    }

    @Override
    public int getUiMode() {
        // Returning 11 marks this as the bind page for the base class, whose onAccountLoginOther
        // reacts to successful results only for this value.
        return 11;
    }

    public void initViews(BindUIMode uiMode) {
        TextView topTitle = findViewById(R.id.accountsdk_login_top_title);

        contentView = findViewById(R.id.accountsdk_login_top_content);
        topBar = findViewById(R.id.accountsdk_login_top_bar);


        if (uiMode == BindUIMode.UNBIND_PHONE || uiMode == BindUIMode.VERIFY_BIND_PHONE) {
            topTitle.setText(R.string.account_sdk_verify_login_phone);
        } else if (uiMode == BindUIMode.CHANGE_PHONE) {
            topTitle.setText(R.string.account_sdk_setting_login_phone);
        }

        // A single listener serves skip, back and the right button, and it uses the mode captured
        // here rather than rereading it.
        View.OnClickListener bindButtonListener = view -> handleBindClick(uiMode, view);

        viewModel.setSkipBindClickListener(bindButtonListener);
        topBar.setOnBackClickListener(bindButtonListener);
        topBar.setOnRightBtnClickListener(bindButtonListener);

        // A non-null bean opens the code page, and a null bean reopens the input page.
        viewModel.getVerifyPhoneData().observe(this, bean -> showFragment(bean));

        // Every new state value returns to the input page, whatever the value.
        viewModel.getLoginHelper().observe(this, state -> onBackToInput(state));
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (modelClass == BasePhoneVerifyViewModel.class) {
                    return (T) new AccountSdkSmsBindViewModel(getApplication());
                }
                // Any other class comes from the standard application factory.
                return ViewModelProvider.AndroidViewModelFactory.getInstance(AccountSdkBindActivity.this.getApplication()).create(modelClass);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data, unbind stays false and noticeCode stays empty, so the else branch runs.
        String cc = null, number = null;
        String noticeCode = "";
        boolean unbind = false;
        if (20 == requestCode
                && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                unbind = data.getBooleanExtra("is_under_review", false);
                noticeCode = data.getStringExtra("account_notice_code");
                cc = data.getStringExtra("phone_cc");
                number = data.getStringExtra("phone");
            }

            // TextUtils.isEmpty also treats a null notice code from getStringExtra as empty. A
            // review flag or a notice code ends the change-phone step; otherwise, unbind mode
            // unbinds, and the other modes return OK with the launch intent.
            if (unbind || !TextUtils.isEmpty(noticeCode)) {
                viewModel.finishChangePhoneResult(this, unbind, noticeCode, cc, number);
            } else {
                if (BindUIMode.UNBIND_PHONE == viewModel.getUiMode()) {
                    viewModel.unbindPhone(this, null, "");
                } else {
                    setResult(resultCode, getIntent());
                    finish();
                }
            }
        }
    }

    private void onBackToInput(Integer newState) {
        showFragment(null);
    }

    @Override
    public void onBackPressed() {
        // handleBackPress may already have finished the page; the click is still reported
        // afterwards in binding mode.
        handleBackPress(true);
        if (viewModel.isBindingMode()) {
            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN,
                    "12",
                    "2",
                    "C12A2L1S6");
        }
    }

    private void handleBindClick(BindUIMode uiMode, View view) {
        // If the current fragment consumes back, for example the code page returning to input,
        // nothing else happens and no click is reported.
        if (handleKeyBack(KeyEvent.KEYCODE_BACK, null)) {
            return;
        }

        AccountSdkKeyboardUtil.hideKeyboard(this);
        // In modes without a case in handleBackPress this acts like a system back press.
        handleBackPress(false);

        String event = "";
        SceneType sceneType = SceneType.FULL_SCREEN;
        // Only the cancel and ignore modes report a click.
        if (uiMode == BindUIMode.CANCEL_AND_BIND) {
            event = "C12A2L1S3";
        } else if (uiMode == BindUIMode.IGNORE_AND_BIND) {
            event = "C12A2L1S4";
        } else {
            return;
        }

        AccountApi2.reportPageClick(this, sceneType,
                "12",
                "2", event);
    }

    /**
     * 处理Activity按钮事件
     *
     * @param shouldFinish 是否主动finish
     */
    private void handleBackPress(boolean shouldFinish) {
        boolean isDefault = getIntent().getBooleanExtra("back_enabled", false);
        // In CANCEL_AND_BIND, finishWithCancel receives true when back is not enabled.
        switch (viewModel.getUiMode()) {
            case CANCEL_AND_BIND:
                // two bind pages (type 11) on the stack with back enabled: plain back press
                if (AccountActivityStack.INSTANCE.countPagesOfType(this, 11) == 2 && isDefault) {
                    break;
                }
                viewModel.finishWithCancel(this, !isDefault);
                return;
            case IGNORE_AND_BIND:
                // Because of shouldFinish, top bar clicks in this mode always go to finishOrLogin,
                // and only hardware back can fall through to a plain back press.
                if (shouldFinish && AccountActivityStack.INSTANCE.countPagesOfType(this, 11) == 2 && isDefault) {
                    break;
                }
                viewModel.finishOrLogin(this);
                return;
            default:
                break;
        }
        super.onBackPressed();
    }

    private boolean handleKeyBack(int keyCode, KeyEvent event) {
        //Fragment返回事件拦截
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment instanceof AccountSdkKeyDownFragment && ((AccountSdkKeyDownFragment) fragment)
                .onKeyDown(keyCode, event)) {
            return true;
        }

        // The code page is never popped; back replaces it with a new input fragment.
        if (fragment instanceof NewAccountSdkSmsVerifyFragment) {
            showFragment(null);
            return true;
        }

        return false;
    }


    private void showFragment(AccountSdkVerifyPhoneDataBean bean) {
        AccountSdkBaseFragment f;
        if (null == bean) {
            //输入手机号码页面
            viewModel.setVerifyEnabled(true);
            f = NewAccountSdkSmsInputFragment.newInstance();
            BindUIMode uiMode = viewModel.getUiMode();
            if (uiMode == BindUIMode.UNBIND_PHONE || uiMode == BindUIMode.VERIFY_BIND_PHONE) {
                contentView.setText(R.string.account_sdk_verify_through_the_login_phone_number);
            } else if (uiMode == BindUIMode.CHANGE_PHONE) {
                contentView.setText(R.string.account_sdk_setting_no_registered_phone);
            } else {
                contentView.setText(R.string.accountsdk_bind_phone_second_tilte);
            }

            // The input page swaps the top bar buttons only in this mode, so in other modes the
            // code page's VISIBLE, GONE setting remains after returning.
            if (uiMode == BindUIMode.IGNORE_AND_BIND) {
                topBar.setButtonsVisibility(View.GONE, View.VISIBLE);
                topBar.setRightImageResource(AccountSdkHelpUtil.helpIconRes());
            }
        } else {
            //输入短信验证码页面
            viewModel.getMessageData().setValue("");
            contentView.setText(getString(R.string.accoun_verification_code_sent_via_sms, bean.getPhoneCC(), bean.getPhoneEncode()));
            f = NewAccountSdkSmsVerifyFragment.newInstance();

            AccountApi2.reportPageClick(this, SceneType.FULL_SCREEN,
                    "4",
                    "1",
                    "C12A1L2");

            topBar.setButtonsVisibility(View.VISIBLE, View.GONE);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment_content, f);
        // This avoids the exception a commit after onSaveInstanceState would throw, at the cost
        // that the swap may not survive state restore.
        t.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and the current fragment gets the first chance to
        // handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleKeyBack(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
