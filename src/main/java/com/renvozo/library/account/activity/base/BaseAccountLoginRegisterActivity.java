/*
 * Serves as the base for login, register and bind screens. While alive, each instance sits in a
 * shared activity stack and listens on the account event bus. It closes itself when another page
 * reports a login, register, account switch, other-login or bind-exit outcome. On destroy, a
 * finish event goes out through both the live event bus and EventBus only if this is the last
 * non-bind page left and the subclass supplies a finish code other than -1. Activity results are
 * forwarded to a shared handler, and subclasses get a small fragment stack.
 */
package com.renvozo.library.account.activity.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.AccountActivityStack;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent;
import com.renvozo.library.account.event.MTSwitchAccountEvent;
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent;
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.result.AccountSdkActivityResult;
import com.renvozo.library.account.handler.AccountSdkResultHandler;
import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.library.account.open.event.AccountEventObserver;
import com.renvozo.library.account.open.event.AccountLiveEvent;
import com.renvozo.library.account.util.AccountSdkLog;

import org.greenrobot.eventbus.EventBus;

import java.util.Stack;

public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {
    /**
     * The stack is created lazily on the first push, so it stays null until then and every
     * accessor treats null as empty.
     */
    private Stack<Fragment> fragments;

    /**
     * Returning -1 means no finish event is sent from onDestroy; subclasses override this to
     * report one.
     */
    protected int getFinishCode() {
        return -1;
    }

    /**
     * The bind page returns 11 here, and onAccountLoginOther tests for that value.
     */
    public int getUiMode() {
        return -1;
    }

    protected int getFragmentCount() {
        return fragments != null ? fragments.size() : 0;
    }

    protected Fragment popFragment() {
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }

        return fragments.pop();
    }

    protected Fragment peekFragment() {
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }

        return fragments.peek();
    }

    /**
     * A null fragment is ignored, and a fragment already on the stack is not pushed again, so each
     * fragment appears at most once.
     */
    protected void pushFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragments == null) {
            fragments = new Stack<>();
        }

        if (!fragments.contains(fragment)) {
            fragments.push(fragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkResultHandler.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountActivityStack.INSTANCE.push(this);
        // observeForever is not tied to the lifecycle, so the removeObserver in onDestroy is what
        // stops a destroyed activity from receiving callbacks and calling finish.
        AccountSdkFacade.getAccountEventBus().observeForever(resultListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountSdkFacade.getAccountEventBus().removeObserver(resultListener);

        // only the last remaining non-bind page reports the finish
        boolean isLastPageOpen = isAllowPostEvent();
        if (isLastPageOpen) {
            AccountAnalytics.INSTANCE.setScenesEnter(null);
            if (getFinishCode() != -1) {
                AccountSdkActivityFinishEvent event = new AccountSdkActivityFinishEvent(getFinishCode(), getClass().getSimpleName());
                // The same event object reaches live-bus observers, wrapped with type 5, and
                // EventBus subscribers.
                AccountSdkFacade.getAccountEventBus().setValue(new AccountLiveEvent(5, event));
                EventBus.getDefault().post(event);
            }
        }

        AccountActivityStack.INSTANCE.pop(this);
        if (fragments != null) {
            fragments.clear();
        }
    }

    private boolean isAllowPostEvent() {
        int totalCount = AccountActivityStack.INSTANCE.getStackSize(this);
        int bindPageCount = AccountActivityStack.INSTANCE.countPagesOfType(this, 11);
        int loginPageCount = totalCount - bindPageCount;
        // The log string is built only when debug logging is on.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("check post AccountSdkActivityFinishEvent , total = " + totalCount + " , bind = " + bindPageCount);
        }
        return loginPageCount == 1;
    }

    /**
     * Each callback closes this page only when another activity triggered the event, so the
     * originating page decides for itself whether to stay.
     */
    private final AccountEventObserver resultListener = new AccountEventObserver() {
        @Override
        public void onSameAccountLogin(boolean isVerifyTokenSuccess) {
            super.onSameAccountLogin(isVerifyTokenSuccess);
            dismissDialogs();
            // The switch-account screen stays open when token verification fails, while every
            // other page closes.
            if (isVerifyTokenSuccess || !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
                finish();
            }
        }

        @Override
        public void onSwitchAccountSuccess(MTSwitchAccountEvent event) {
            super.onSwitchAccountSuccess(event);

            // Here finish runs before dismissDialogs, the reverse of the login and register
            // callbacks.
            if (event.getActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
            dismissDialogs();
        }

        @Override
        public void onLoginSuccess(AccountSdkLoginSuccessEvent activityEvent) {
            super.onLoginSuccess(activityEvent);
            dismissDialogs();

            if (activityEvent.getActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void onRegisterSuccess(AccountSdkRegisterEvent registerEvent) {
            super.onRegisterSuccess(registerEvent);
            dismissDialogs();

            if (registerEvent.getActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void onAccountLoginOther(AccountSdkLoginOtherEvent activityResult) {
            super.onAccountLoginOther(activityResult);
            // only the bind phone page (ui mode 11) reacts to this kind of result
            if (activityResult instanceof AccountSdkActivityResult && ((AccountSdkActivityResult) activityResult).isResultOk() && getUiMode() != 11) {
                return;
            }
            if (activityResult.getActivity() != BaseAccountLoginRegisterActivity.this
                    && !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
                finish();
            }
        }

        @Override
        public void onAccountBindExit(boolean isDialog, AccountSdkExitBindPhoneEvent event, AccountSdkSkipBindPhoneEvent pageEvent) {
            super.onAccountBindExit(isDialog, event, pageEvent);
            // A null page event closes no page.
            if (pageEvent == null || pageEvent.getActivity() == BaseAccountLoginRegisterActivity.this) {
                return;
            }
            finish();
        }


        @Override
        public String toString() {
            // Delegating to the activity makes logs of this listener name the owning activity.
            return BaseAccountLoginRegisterActivity.this.toString();
        }
    };
}
