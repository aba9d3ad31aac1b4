/*
 * Handles a successful login response. It fills in the platform and may send the user to a profile
 * web page first. If a user is already logged in, it compares access tokens to tell a re-login
 * from an account switch. It then saves the session and history and announces the result on both
 * the SDK's account event bus and greenrobot EventBus. Both public entry points call
 * handleLoginSuccessInternal with a null from. The static lastLoginTime is shared state, updated
 * only after a login or register event is posted.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.WebUrlHelper;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.event.AccountSdkActivityEvent;
import com.renvozo.library.account.event.AccountSdkFragmentEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.open.AccountSdkFacade;
import com.renvozo.library.account.open.AccountStateListener;
import com.renvozo.library.account.open.event.AccountLiveEvent;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkTempUtil;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.library.account.util.AppInfoUtil;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginSuccessHandler {
    /**
     * Wall-clock milliseconds of the last login that posted a login or register event. Early
     * returns and the same-account path leave it unchanged.
     */
    public static long lastLoginTime;

    public static boolean handleLoginSuccess(Activity activity, String platform,
                                             AccountSdkLoginSuccessBean response) {
        return handleLoginSuccessInternal(activity, platform, response, null, false);
    }

    public static boolean handleLoginSuccessWithFlag(Activity activity, String platform,
                                                     AccountSdkLoginSuccessBean response, boolean isNewInterface) {
        return handleLoginSuccessInternal(activity, platform, response, null, isNewInterface);
    }

    /**
     * Returns false for a null response or when the profile page was opened instead. Returns true
     * once the session has been saved and the event posted.
     */
    public static boolean handleLoginSuccessInternal(Activity activity, String platform,
                                                     AccountSdkLoginSuccessBean response,
                                                     String from, boolean isNewInterface) {
        if (response == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("login failed. loginResponseBean: null");
            }
            return false;
        }
        // The caller's platform fills in only a missing or empty value, so a platform already in
        // the response wins.
        if (TextUtils.isEmpty(response.getPlatform())) {
            response.setPlatform(platform);
        }
        final int resultType = response.getTypeEvent();
        // profileType is 3 when a platform is present after the step above. Otherwise it is 2 when
        // resultType is 1, and 1 for any other resultType.
        int profileType = response.getPlatform() != null ? 3 : resultType == 1 ? 2 : 1;
        AccountSdkTempUtil.setValue("");
        AccountStateListener listener = AccountSdkFacade.getAccountStateListener();
        // The state listener is told first when it reports the current account invalid, before
        // anything new is stored.
        if (listener != null && !listener.isAccountValid()) {
            listener.onAccountChanged();
        }
        //如果目前需要先补全资料页，需在此进行补全步骤
        boolean showUserInfo = showUserInfoFormIfNeeded(activity, response, profileType);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug(">>>> loginSuccessAction ! showUserInfo=" + showUserInfo);
        }

        if (showUserInfo) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("需要先完善下资料页");
            }
            return false;
        }
        final boolean needClearToReLogin;
        final boolean logged = AccountSdkFacade.isLogin();
        // Same token means a re-login of the same account. A different token means an account
        // switch.
        if (logged) {
            //切换用户
            needClearToReLogin = !TextUtils.equals(AccountSdkFacade.getAccessToken(), response.getAccess_token());
        } else {
            needClearToReLogin = false;
        }

        // The old state is cleared before the new bean is saved, so the clear cannot wipe the new
        // session.
        if (needClearToReLogin) {
            AccountSdkFacade.clearLoginState();
        }
        // The module map has to be attached before saving so the stored bean includes it.
        response.setModuleClientBean(LoginSuccessHandler.buildModuleClientMap(response));
        AppInfoUtil.saveLoginSuccessBean(response, AccountSdkFacade.getSessionToken());
        if (response.getUser() != null) {
            AccountSdkUserHistoryUtil.saveHistory(response.getUser(), response.getPlatform(), response.getDevice_login_pwd());
        }
        // A re-login of the same account posts only event 7, on the main thread, and returns. No
        // login or register event is sent, and lastLoginTime stays as it was.
        if (logged && !needClearToReLogin) {
            //已登录且为同一账号，在主线程发送通知
            new Handler(Looper.getMainLooper()).post(() -> {
                AccountSdkFacade.getAccountEventBus().postValue(
                        new AccountLiveEvent(7, Boolean.TRUE)
                );
            });
            return true;

        }

        final Boolean pUseSdkProfile = AccountSdkFacade.getClientConfigs().getUse_sdk_profile();
        final boolean pShowUserInfoForm;
        // A null use_sdk_profile counts as enabled, the same as in showUserInfoFormIfNeeded.
        if (pUseSdkProfile == null || pUseSdkProfile) {
            pShowUserInfoForm = response.isShow_user_info_form();
        } else {
            pShowUserInfoForm = false;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug(">>>> loginSuccessAction ! switchAccount " + needClearToReLogin +
                    ", UserMessage=" + AccountSdkFacade.getUserInfo(true));
        }

        final String beanJson = AccountSdkJsonUtil.toJson(response);
        // Picks one event. An account switch posts a fragment event flagged as register when
        // resultType is 2 and as login otherwise. A first login with resultType 2 posts a register
        // event (code 1), and any other case posts an activity event (code 0).
        if (needClearToReLogin) {

            final AccountSdkFragmentEvent event = new AccountSdkFragmentEvent(activity, response.getPlatform(), beanJson, from);
            event.setShowUserInfoForm(pShowUserInfoForm);
            if (resultType == 2) {
                event.setRegister(true);
            } else {
                event.setLogin(true);
            }

            event.setNewInterface(isNewInterface);

            AccountSdkFacade.getAccountEventBus().postValue(
                    new AccountLiveEvent(6, event)
            );
            // Each event goes to both buses, so listeners on either one get it.
            EventBus.getDefault().post(event);
        } else if (resultType == 2) {
            final AccountSdkRegisterEvent event = new AccountSdkRegisterEvent(activity, response.getPlatform(), beanJson, from);
            AccountSdkFacade.getAccountEventBus().postValue(
                    new AccountLiveEvent(1, event)
            );
            EventBus.getDefault().post(event);
        } else {
            AccountSdkActivityEvent event = new AccountSdkActivityEvent(activity, response.getPlatform(), beanJson, from);
            AccountSdkFacade.getAccountEventBus().postValue(
                    new AccountLiveEvent(0, event)
            );
            EventBus.getDefault().post(event);
        }
        lastLoginTime = System.currentTimeMillis();
        return true;
    }


    /**
     * 需要时打开补全帐号资料页。
     *
     * @param activity          当前页面
     * @param loginSuccessBean  登录成功 Bean
     * @param profileType       补全帐号资料的类型
     * @return 是否已打开补全资料页
     */
    public static boolean showUserInfoFormIfNeeded(Activity activity, AccountSdkLoginSuccessBean loginSuccessBean, int profileType) {
        // Cleared on every call so the profile page never gets JSON from an earlier login. It is
        // filled only when the page is opened below.
        AccountSdkJsFunGetRegisterResponse.loginSuccessJson = null;
        final boolean showUserInfoForm = loginSuccessBean.isShow_user_info_form();
        final Boolean pUseSdkProfile = AccountSdkFacade.getClientConfigs().getUse_sdk_profile();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("AccountSdkLogin showUserInfo show_user_info_form:" + showUserInfoForm + " , use_sdk_profile=" + pUseSdkProfile);
        }

        // Opens only when the response asks for the form and the client config does not disable
        // the SDK profile, with null treated as enabled.
        if (showUserInfoForm && (pUseSdkProfile == null || pUseSdkProfile)) {
            AccountSdkJsFunGetRegisterResponse.loginSuccessJson = AccountSdkJsonUtil.toJson(loginSuccessBean);
            AccountSdkExtra extra = new AccountSdkExtra(AccountSdkFacade.getSessionToken());
            // profileType is appended as a query value, so 3 becomes "&profile_type=3".
            WebUrlHelper.buildWebViewUrl(extra, "/index.html#/client/dispatch?action=profile", "&profile_type=" + profileType);
            extra.addToken = false;
            extra.fromLogin = true;
            // Falls back to the application context when no activity is given.
            AccountSdkWebViewActivity.startWithExtra((activity == null) ? BaseApplication.getApplication() : activity, extra);
            return true;
        }
        return false;
    }


    /**
     * 构建以 session token 为键的模块客户端信息表
     *
     * @param response 登录成功后的返回值
     * @return 模块与sessionToken的对应表
     */
    public static Map<String, AccountModuleClientBean> buildModuleClientMap(AccountSdkLoginSuccessBean response) {
        // Holds one entry, keyed by the current session token.
        Map<String, AccountModuleClientBean> moduleClientBeanMap = new HashMap<>();
        AccountModuleClientBean moduleClientBean = new AccountModuleClientBean();
        // The client id is turned into a string with String.valueOf.
        moduleClientBean.setClient_id(String.valueOf(response.getClient_id()));
        moduleClientBean.setAccess_token(response.getAccess_token());
        moduleClientBean.setRefresh_token(response.getRefresh_token());
        moduleClientBean.setExpires_at(response.getExpires_at());
        moduleClientBean.setRefresh_time(response.getRefresh_time());
        moduleClientBean.setRefresh_expires_at(response.getRefresh_expires_at());
        moduleClientBeanMap.put(AccountSdkFacade.getSessionToken(), moduleClientBean);
        return moduleClientBeanMap;
    }
}
