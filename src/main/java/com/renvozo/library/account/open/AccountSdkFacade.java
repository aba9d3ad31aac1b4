/*
 * Static entry point to the account SDK, where host apps configure the SDK, read login state and
 * open account pages. Most settings live in one shared AccountStore: initWithCallback fills it
 * synchronously, then finishes setup on a worker thread. Login state is not kept here. Each token
 * getter looks up the login connect bean for the current session token, and isLogin treats a
 * non-empty access token as logged in. The page openers choose an activity or dialog from flags
 * and the quick-login phone, and then hand off to the login router or the activity's own start
 * helpers.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.activity.WebUrlHelper;
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.api.AccountNewCommonApi;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.callback.LoginPredicate;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.config.AccountFeatureFlags;
import com.renvozo.library.account.open.event.AccountEventLiveData;
import com.renvozo.library.account.open.event.AccountLiveEvent;
import com.renvozo.library.account.huawei.HuaweiLoginSupport;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;
import com.renvozo.library.account.util.AccountSdkInitUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSessionUtil;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.library.account.util.AccountTextUtils;
import com.renvozo.library.account.util.AccountThemeConfig;
import com.renvozo.library.account.util.ActivityLifecycleTracker;
import com.renvozo.library.account.util.AppInfoUtil;
import com.renvozo.library.account.util.LiveValue;
import com.renvozo.library.account.util.ThreadUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.util.login.QuickLoginPhoneHelper;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.webauth.WebAuthManager;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.secret.MtSecret;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号 SDK 对外入口
 */
public class AccountSdkFacade {
    /**
     * Replaced by a new Exception on every initWithCallback call, so its stack trace records where
     * the latest init was called from.
     */
    public static Exception initException;
    /**
     * 全局缓存数据
     */
    private static final AccountStore accountStore = new AccountStore();
    /**
     * Shared event bus for account events; logout posts its event here, alongside the EventBus
     * post.
     */
    private static final AccountEventLiveData accountEventBus = new AccountEventLiveData();
    /**
     * Starts as false and is handed out only as read-only LiveData, so callers can observe it but
     * not set it; no code in this class writes it.
     */
    private static final LiveValue<Boolean> loginStatus = new LiveValue<>(false);
    /** Whether the ad login panel is open. */
    private static final LiveValue<Boolean> adLoginStatus = new LiveValue<>(false);
    /**
     * Only handed out through getActionEventBus; this class posts nothing to it.
     */
    private static final AccountEventLiveData actionEventBus = new AccountEventLiveData();
    /**
     * Default predicate returns false for every session, and nothing in this class replaces it.
     */
    private static LoginPredicate loginPredicate = session -> false;
    /**
     * True until the first login page is opened through loginWithAdSession or
     * openLoginPageWithOptions; each passes the current value on and then clears it, so only the
     * first of those calls is flagged as a first login.
     */
    private static boolean isFirstLogin = true;


    /**
     * Volatile so the worker thread in initWithCallback sees a value written by an earlier init.
     */
    private static volatile boolean initialized = false;

    public static String getIndexPage() {
        return "index.html";
    }

    public static void setLoginHandler(PlatformLoginHandler loginHandler) {
        accountStore.setLoginHandler(loginHandler);
    }

    public static String getWebUiName() {
        return "MTAccountWebUI";
    }

    /**
     * Nothing is stored when the current session has no login connect bean. Only a null check is
     * made here, unlike the getters, which also require AppInfoUtil.isValid.
     */
    public static void setOpenAccessToken(String openAccessToken) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("MTAccount setOpenAccessToken");
        }
        // Reads and writes under the same session token, so the token is saved back onto the bean
        // it was read from.
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (loginConnectBean != null) {
            loginConnectBean.setOpen_access_token(openAccessToken);
            AppInfoUtil.saveLoginConnectBean(loginConnectBean, getSessionToken());
        }
    }

    public static int getActivityRequestCode() {
        return 0x0d3b;
    }

    public static void openSetPassword(Activity activity) {
        openSetPasswordPage(activity, null);
    }

    public static PlatformInterceptor getPlatformInterceptor() {
        return accountStore.getPlatformInterceptor();
    }

    public static void openSetPasswordPage(Activity activity, String parameter) {
        // Makes the parameter append cleanly to the page path: "phone=1" becomes "&phone=1",
        // "&phone=1" is left as is, and null or empty passes through unchanged.
        if (!TextUtils.isEmpty(parameter) && !parameter.startsWith("&")) {
            parameter = "&" + parameter;
        }
        openWebPageInternal(activity, getSessionToken(), parameter, "/index.html#/client/dispatch?action=set_password");
    }

    /**
     * Returns null rather than "" when there is no valid bean, unlike getRefreshToken, getUid and
     * getAccessToken.
     */
    public static String getOpenAccessToken() {
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            String openAccessToken = loginConnectBean.getOpen_access_token();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.debug("MTAccount getOpenAccessToken");
            }
            return openAccessToken;
        }
        return null;
    }

    public static void setSupportedPlatforms(AccountSdkPlatform... platforms) {
        accountStore.setSupportedPlatforms(platforms);
    }

    public static PlatformLoginHandler getLoginHandler() {
        return accountStore.getLoginHandler();
    }

    public static void setWebAuthEnabled(boolean enable) {
        WebAuthManager.setEnabled(enable);
    }

    public static AccountStateListener getAccountStateListener() {
        return accountStore.getAccountStateListener();
    }

    public static void openDefaultWebUi(Context context) {
        openWebUi(context, getSessionToken());
    }

    public static PublishStatus getPublishStatus() {
        return accountStore.getPublishStatus();
    }

    public static void openWebUi(Context context, String extra) {
        AccountSdkWebViewActivity.startWebUi(context, extra);
    }

    /**
     * 获取刷新令牌
     */
    public static String getRefreshToken() {

        // Defaults to "" and stays so when the session has no valid login connect bean.
        String refreshToken = "";
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            refreshToken = loginConnectBean.getRefresh_token();
        }
        return refreshToken;
    }

    /**
     * 已登录时才会打开切换账号页面
     */
    public static void openSwitchAccount(Context context, String scene, boolean useCompactStyle) {
        // Does nothing when logged out; the analytics scene is set before the page starts, so the
        // switch page sees it.
        if (isLogin()) {
            AccountAnalytics.INSTANCE.setScenesEnter(scene);
            SwitchAccountActivity.startSwitchPage(context, useCompactStyle);
        }
    }

    public static long getRefreshExpiresAt() {
        long refreshExpiresAt = 0;
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            refreshExpiresAt = loginConnectBean.getRefresh_expires_at();
        }
        return refreshExpiresAt;
    }

    public static AccountEventLiveData getAccountEventBus(){
        return accountEventBus;
    }

    public static AccountLogReport getLogReport() {
        return accountStore.getLogReport();
    }

    public static String getSessionKey() {
        return accountStore.getSessionKey();
    }

    /**
     * Returns null when the chosen user_ex string is empty or when parsing throws; the error is
     * logged rather than rethrown.
     */
    public static AccountUserBean getUserInfo(boolean fromCache) {
        AccountUserBean userInfo = null;
        try {
            String userEx;
            // true reads the cached login connect bean and false reads the current one; both go
            // through the same JSON-to-AccountUserBean parse.
            if (fromCache) {
                userEx = getCachedUserEx();
                if (!TextUtils.isEmpty(userEx)) {
                    userInfo = AccountSdkJsonUtil.fromJson(userEx, AccountUserBean.class);
                }
            } else {
                userEx = getUserEx();
                if (!TextUtils.isEmpty(userEx)) {
                    userInfo = AccountSdkJsonUtil.fromJson(userEx, AccountUserBean.class);
                }
            }
        } catch (Throwable e) {
            AccountSdkLog.error(e.toString(), e);
            return null;
        }
        return userInfo;
    }

    /**
     * 获取绑定的手机号
     *
     * @return 手机号，如果没有绑定则返回空字符串 ""
     */
    public static String getUserBindPhone() {

        // Reads the cached bean only, so the phone may lag behind a fresh login until the cache is
        // updated.
        String userJsonString = getCachedUserEx();

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("getUserBindPhone() userInfo: " + userJsonString);
        }

        String phoneNumber = "";

        if (!TextUtils.isEmpty(userJsonString)) {
            try {
                JSONObject userJSON = new JSONObject(userJsonString);

                // optString returns "" for a missing key, so a user with no phone field, invalid
                // JSON or no cached data all give "".
                if (!TextUtils.isEmpty(userJSON.optString("phone"))) {
                    phoneNumber = userJSON.optString("phone");
                }
            } catch (JSONException e) {
                AccountSdkLog.error(e.toString(), e);
            }
        }

        return phoneNumber;
    }

    /**
     * Gives "" when there is no valid bean, so callers cannot tell a missing login from a missing
     * uid.
     */
    public static String getUid() {
        String uid = "";
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            uid = loginConnectBean.getUid();
        }
        return uid;
    }

    /**
     * Reads the current login connect bean; getCachedUserEx below reads the cached one with the
     * same fallback to "".
     */
    @Deprecated
    public static String getUserEx() {
        String userEx = "";
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            userEx = loginConnectBean.getUser_ex();
        }
        return userEx;
    }

    @Deprecated
    public static String getCachedUserEx() {
        String cacheUserEx = "";
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getCachedLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            cacheUserEx = loginConnectBean.getUser_ex();
        }
        return cacheUserEx;
    }

    public static AccountEventCallback getAccountEventCallback() {
        return accountStore.getAccountEventCallback();
    }

    /**
     * 是否存在 VIP 账号
     *
     * @return 是否存在
     */
    public static boolean hasVipAccount() {
        // In offline mode the history is not consulted at all.
        if (isOffline()) {
            return false;
        }

        // True as soon as one history entry is both enabled and VIP; a null or empty history gives
        // false.
        List<AccountSdkUserHistoryBean> userHistoryList = AccountSdkUserHistoryUtil.getUserHistoryList();

        if (userHistoryList != null && !userHistoryList.isEmpty()) {
            for (AccountSdkUserHistoryBean accountSdkBeautyUserHistoryBean : userHistoryList) {
                if (accountSdkBeautyUserHistoryBean.isEnabled() && accountSdkBeautyUserHistoryBean.isVip()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Offline gives false; otherwise true when the SSO bean list, fetched with true, has any
     * entry.
     */
    public static boolean hasSsoAccount() {
        if (isOffline()) {
            return false;
        }
        return !AccountSdkLoginSsoUtil.getBeanList(true).isEmpty();
    }

    public static void init(Context context, ArEffectBase initInfo) {
        initWithCallback(context, initInfo, null);
    }

    /**
     * Throws IllegalArgumentException on null initInfo before touching any state. callback is used
     * only when this is the first init and a session is already logged in; otherwise it is never
     * called from here.
     */
    public static void initWithCallback(Context context, ArEffectBase initInfo, LoginResultListener callback) {
        if (initInfo == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.warn("MTAccount#init() fail ...");
            }
            throw new IllegalArgumentException("initInfo can not be null ");
        }

        // The cast assumes getApplicationContext returns an Application; any other Context type
        // throws ClassCastException here.
        Application applicationContext = (Application) context.getApplicationContext();
        // Only posts to the main looper, so toast setup runs later on the UI thread, not before
        // this method returns.
        initUtilsOnMainThread(applicationContext);
        accountStore.init(initInfo);
        // These steps run on the calling thread, so the store holds initInfo before the worker
        // thread below reads it through setup and getSessionToken.
        AccountSdkTokenBroadcastReceiver.init();
        initException = new Exception();
        // Everything in this block runs off the caller's thread, so init returns before config
        // refresh, session setup or user-info fetching has finished.
        ThreadUtil.execute(() -> {
            // 网络请求配置，超时均为 10 秒
            com.renvozo.grace.http.b_2 config = new com.renvozo.grace.http.b_2();
            config.f(10 * 1000L);
            config.g(10 * 1000L);
            com.renvozo.grace.http.HttpClient.getInstance().e(config);
            WebAuthManager.getInstance().init();
            WebAuthManager.getInstance().refreshConfig();

            // A failed native library load is logged and swallowed, so the rest of init still
            // runs.
            try {
                MtSecret.loadMtSecretLibrary(applicationContext);
            } catch (Throwable e) {
                AccountSdkLog.warn("MtSecret.loadMtSecretLibrary fail ! " + e.getMessage());
            }
            // setup comes before session init because AccountSdkSessionUtil.init takes the session
            // token from the store.
            accountStore.setup();
            AccountSdkSessionUtil.init(getSessionToken());
            //初始化仅仅执行一次
            if (!initialized) {
                // Everything above this guard runs on every init call; only the application hooks,
                // config fetches, SSO data and session check below are limited to the first call
                // that sees initialized as false.
                initialized = true;

                setupApplication(applicationContext);
                AccountSdkInitUtil.init();
                AccountSdkConfigurationUtil.fetchAreaCode(applicationContext);
                AccountSdkConfigurationUtil.refreshConfiguration(applicationContext);
                if (initInfo.isSsoEnabled()) {
                    // 启用 sso 才进行初始化
                    AccountSdkLoginSsoUtil.requestSsoLoginData(applicationContext);
                }

                // With no access token, web auth session data is cleared; with one, the newest
                // user info is requested and reported to callback.
                if (!isLogin()) {
                    WebAuthManager.getInstance().clearSession(null);
                } else {
                    AccountNewCommonApi.getNewestLoginUserInfo(callback);
                }
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.info("MTAccount#init() thread exit ");
            }
        });
    }

    /**
     * Lifecycle tracking is registered on the Application, so it sees every later Activity of the
     * app; a null application skips both steps.
     */
    private static void setupApplication(Application application) {
        if (application == null) return;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        LoginActivityHolder.setEnabled(true);
    }

    private static void initUtilsOnMainThread(final Context context) {
        // 匹配UI线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                com.renvozo.library.util.ui.toast.ToastUtils.init(context.getApplicationContext());
            }
        });
    }

    public static boolean isOffline() {
        return accountStore.isOffline();
    }

    public static boolean isQuickLoginEnabled() {
        return accountStore.isQuickLoginEnabled();
    }

    /**
     * Records the ad session's scene for analytics, then routes with request code -1 and the
     * shared first-login flag before clearing it.
     */
    public static void loginWithAdSession(Context context, AdLoginSession.Builder adLoginSessionBuilder) {
        AdLoginSession adLoginSession = adLoginSessionBuilder.build();
        AccountAnalytics.INSTANCE.setScenesEnter(adLoginSession.getLoginScene());
        AccountSdkLoginRouter.startAdLogin(context, adLoginSession, -1, isFirstLogin);
        isFirstLogin = false;
    }

    public static boolean isPrivacyPolicyAccepted() {
        return accountStore.isPrivacyPolicyAccepted();
    }

    /**
     * Mode is resolved through the feature flags first. A non-empty quick-login phone picks the
     * quick-bind screens, otherwise the ordinary bind screens; useQuickMode then picks a full
     * activity (true) or a dialog activity (false). For example, no phone and useQuickMode=false
     * opens AccountSdkBindPhoneDialogActivity.
     */
    public static void startBindPage(Activity activity, BindUIMode bindUIMode, AccountSdkBindDataBean accountSdkBindDataBean, boolean useQuickMode) {
        bindUIMode = AccountFeatureFlags.resolveBindUIMode(bindUIMode);
        if (!TextUtils.isEmpty(QuickLoginPhoneHelper.getQuickLoginPhone(activity))) {
            if (useQuickMode) {
                AccountQuickBindActivity.startActivity(activity, bindUIMode, accountSdkBindDataBean);
            } else {
                AccountQuickBindDialogActivity.startWithBindData(activity, bindUIMode, accountSdkBindDataBean);
            }
        } else {
            if (useQuickMode) {
                // Passes an empty string and false, then true as the last argument, where
                // startBindFlow passes its showTopBack.
                activity.startActivity(AccountSdkBindActivity.createIntentWithData(activity, bindUIMode, accountSdkBindDataBean, "", false, true));
            } else {
                AccountSdkBindPhoneDialogActivity.startWithData(activity, bindUIMode, accountSdkBindDataBean);
            }
        }
    }

    /**
     * 判断 是否已经登录
     */
    public static boolean isLogin() {
        // Any non-empty access token counts as logged in; expiry is not checked here.
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Does nothing when logged out. It uses the same four-way choice as startBindPage but with
     * fresh empty bind data; showTopBack reaches only the two full-activity variants, not the
     * dialogs.
     */
    public static void startBindFlow(Activity activity, BindUIMode bindUIMode, boolean useQuickMode, boolean showTopBack) {
        if (!isLogin()) {
            return;
        }
        bindUIMode = AccountFeatureFlags.resolveBindUIMode(bindUIMode);

        if (!TextUtils.isEmpty(QuickLoginPhoneHelper.getQuickLoginPhone(activity))) {
            if (useQuickMode) {
                activity.startActivity(AccountQuickBindActivity.createIntent(activity, bindUIMode, new AccountSdkBindDataBean(), "", showTopBack));
            } else {
                AccountQuickBindDialogActivity.startWithMode(activity, bindUIMode);
            }
        } else {
            if (useQuickMode) {
                activity.startActivity(AccountSdkBindActivity.createIntentWithData(activity, bindUIMode, new AccountSdkBindDataBean(), "", false, showTopBack));
            } else {
                AccountSdkBindPhoneDialogActivity.start(activity, bindUIMode);
            }
        }
    }

    public static boolean isAccountSdkReady() {
        return accountStore.isAccountSdkReady();
    }

    /**
     * 跳转到忘记密码页面
     *
     * @param activity
     * @param params the page query the user typed: "&phone_cc=..&phone=.." or "&email=..", or null
     */
    public static void openForgetPassword(Activity activity, String params) {
        // The builder puts the forget-password path and params into sdkExtra, which is what the
        // web activity is then started with.
        AccountSdkExtra sdkExtra = new AccountSdkExtra(getSessionToken(), false);
        WebUrlHelper.buildWebViewUrl(sdkExtra, "/index.html#/client/dispatch?action=forget", params);
        AccountSdkWebViewActivity.startWithExtra(activity, sdkExtra);
    }

    public static void openWebPageWithParam(Activity activity, String paramString) {
        AccountSdkWebViewActivity.startWebPage(activity, getSessionToken(), null, paramString);
    }

    public static LoginPredicate getLoginPredicate() {
        return loginPredicate;
    }

    public static void openWebPageInternal(Activity activity, String session, String paramString, String path) {
        AccountSdkWebViewActivity.startWebPage(activity, session, path, paramString);
    }

    public static String getAccessToken() {
        String accessToken = "";
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            accessToken = loginConnectBean.getAccess_token();
        }
        return accessToken;
    }

    public static long getExpiresAt() {
        long expiresAt = 0;
        final AccountSdkLoginConnectBean loginConnectBean = AppInfoUtil.getLoginConnectBean(getSessionToken());
        if (AppInfoUtil.isValid(loginConnectBean)) {
            expiresAt = loginConnectBean.getExpires_at();
        }
        return expiresAt;
    }

    public static AccountThemeConfig getAccountConfig() {
        return accountStore.getAccountConfig();
    }

    public static void openLoginPage(Context context) {
        openLoginPageWithOptions(context, null);
    }

    public static androidx.lifecycle.LiveData<Boolean> getLoginStatus() {
        return loginStatus;
    }

    public static androidx.lifecycle.MutableLiveData<Boolean> getAdLoginStatus() {
        return adLoginStatus;
    }

    /**
     * A null context skips everything, including clearing isFirstLogin; a null builder means a
     * full-screen login with default options.
     */
    public static void openLoginPageWithOptions(Context context, LoginBuilder loginBuilder) {
        if (context != null) {
            if (loginBuilder == null) {
                loginBuilder = new LoginBuilder(UI.FULL_SCREEN);
            }
            // Stores the style in a static field of AccountSdkLoginUtil: HALF_SCREEN gives 1, and
            // every other value gives 0.
            switch (loginBuilder.getUi()) {
                case HALF_SCREEN: {
                    AccountSdkLoginUtil.uiStyle = 1;
                    break;
                }
                case FULL_SCREEN:
                default: {
                    AccountSdkLoginUtil.uiStyle = 0;
                    break;
                }
            }
            AccountSdkLoginDataBean accountSdkLoginDataBean = loginBuilder.getLoginDataBean();
            // A subtitle resource id of 0 means none; otherwise the id is resolved to text with
            // this context before routing.
            if (accountSdkLoginDataBean != null && accountSdkLoginDataBean.getDialogSubTitle() != 0) {
                loginBuilder.setDialogSubTitle(context.getString(accountSdkLoginDataBean.getDialogSubTitle()));
            }
            // The callback is attached only when the context is an Activity, so a non-Activity
            // context with a callback still opens the page but does not attach it.
            if (context instanceof Activity && loginBuilder.getCallback() != null) {
                LoginActivityHolder.attach((Activity) context, loginBuilder.getCallback());
            }
            loginBuilder.setFromOpenApi(true);
            AccountAnalytics.INSTANCE.setScenesEnter(loginBuilder.getLoginScene());
            // The first-login flag is copied into the builder before being cleared, so the router
            // sees the value from before this call.
            loginBuilder.setFirstLogin(isFirstLogin);
            isFirstLogin = false;
            AccountSdkLoginRouter.login(context, loginBuilder);
        }
    }

    public static boolean isFpnEnabled() {
        return FeatureFlags.fpnEnabled;
    }

    /**
     * Logs out with error code 0, the full-screen scene and no phone extra.
     */
    public static void logoutDefault() {
        logout(0, SceneType.FULL_SCREEN, null);
    }

    public static boolean isActivityCancelEnabled() {
        return FeatureFlags.activityCancelEnabled;
    }

    /** A phone bound to another account may be kept as this account's verification phone. */
    public static boolean isAssocPhoneEnabled() {
        return FeatureFlags.assocPhoneEnabled;
    }

    /**
     * Does nothing, and posts no events, when not logged in. Otherwise it logs out of MTYYSDK,
     * clears login data with true, and then posts the same logout event to both EventBus and the
     * account event bus.
     */
    public static void logout(int errorCode, SceneType sceneType, AccountSdkPhoneExtra phoneExtra) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.debug("logout");
        }
        if (isLogin()) {
            MTYYSDK.logout();
            AppInfoUtil.clearLoginData(true);
            AccountSdkLogoutEvent event = new AccountSdkLogoutEvent(errorCode, sceneType, phoneExtra);
            EventBus.getDefault().post(event);
            // 13: 退出登录事件
            getAccountEventBus().postValue(new AccountLiveEvent(13, event));
        }
    }

    /**
     * Returns rather than starts the intent. Without a quick-login phone it builds the ordinary
     * bind intent; with one, the quick-bind intent with null bind data.
     */
    public static Intent getBindIntent(Activity activity, BindUIMode bindUIMode, String scencode) {
        bindUIMode = AccountFeatureFlags.resolveBindUIMode(bindUIMode);

        if (TextUtils.isEmpty(QuickLoginPhoneHelper.getQuickLoginPhone(activity))) {
            return AccountSdkBindActivity.createIntent(activity, bindUIMode, scencode);
        } else {
            return AccountQuickBindActivity.createIntent(activity, bindUIMode, null, scencode);
        }
    }

    /**
     * Like logout but clears login data with false and posts no event, so no listener is told.
     */
    public static void clearLoginState() {
        if (isLogin()) {
            MTYYSDK.logout();
            AppInfoUtil.clearLoginData(false);
        }
    }

    public static String getClientId() {
        return accountStore.getClientId();
    }

    public static void openAccountPage(Activity activity) {
        openWebPageInternal(activity, getSessionToken(), null, "index.html#/account");
    }

    /**
     * Builds {"identityAuthMethods":{"zhima":false,"webank":false,"alibabaCloud":flag}}, where
     * only the last value comes from the store. Any exception is logged and null is returned.
     */
    public static JsonObject getIdentityAuthMethods() {
        try {
            JsonObject result = new JsonObject();
            JsonObject identityAuthMethods = new JsonObject();
            identityAuthMethods.addProperty("zhima", false);
            identityAuthMethods.addProperty("webank", false);
            identityAuthMethods.addProperty("alibabaCloud", accountStore.isAlibabaCloudAuthEnabled());
            result.add("identityAuthMethods", identityAuthMethods);
            return result;
        } catch (Exception e) {
            AccountSdkLog.error(e.toString(), e);
        }
        return null;
    }

    /**
     * The helper returns silently when context, webView or platformToken is null; otherwise it
     * notifies the web page with no extra options.
     */
    public static void handlePlatformToken(Activity context, CommonWebView webView, PlatformToken platformToken, AccountSdkPlatform loginPlatform, int requestId) {
        WebLoginAuthHelper.loginAuth(context, webView, platformToken, loginPlatform, requestId, null);
    }

    public static AccountEventLiveData getActionEventBus() {
        return actionEventBus;
    }

    /**
     * Passes null and false as the last two arguments to requestLogin.
     */
    public static void loginWithThirdPartyToken(FragmentActivity context, PlatformToken platformToken, AccountSdkPlatform loginPlatform) {
        AccountSdkLoginThirdUtil.requestLogin(context, platformToken, loginPlatform, null, false);
    }

    public static String getAppId() {
        return accountStore.getAppId();
    }

    public static void setRequestMode(int requestMode) {
        accountStore.setRequestMode(requestMode);
    }

    public static int getSdkType() {
        return accountStore.getSdkType();
    }

    public static void setLogEnabled(boolean enable) {
        accountStore.setLogEnabled(enable);
    }

    public static String getClientChannel() {
        return accountStore.getClientChannel();
    }

    /**
     * 是否使用 FPN 的支持能力，默认为 false
     */
    public static void setFpnEnabled(boolean enabled) {
        FeatureFlags.fpnEnabled = enabled;
    }

    /** The signed-in user's collection permission, as the account server's config gives it. */
    public static void setAllowCollect(boolean allowCollect) {
        FeatureFlags.allowCollect = allowCollect;
    }

    public static AccountViewHandler getViewHandler() {
        return accountStore.getViewHandler();
    }

    /**
     * 是否通过 Activity 取消页面，默认为 false
     */
    public static void setActivityCancelEnabled(boolean enabled) {
        FeatureFlags.activityCancelEnabled = enabled;
    }

    /**
     * Returns a new list on every call, so callers may change it. The configured platforms keep
     * their order, and APPLE is appended unless already present: a configured [HUAWEI] gives
     * [HUAWEI, APPLE], and null gives [APPLE].
     */
    public static List<AccountSdkPlatform> getSupportedPlatforms() {
        AccountSdkPlatform[] accountSdkPlatformArray = accountStore.getSupportedPlatforms();
        List<AccountSdkPlatform> availablePlatforms = new ArrayList<>(3);
        if (accountSdkPlatformArray != null && accountSdkPlatformArray.length > 0) {
            Collections.addAll(availablePlatforms, accountSdkPlatformArray);
        }
        if (!availablePlatforms.contains(AccountSdkPlatform.APPLE)) {
            availablePlatforms.add(AccountSdkPlatform.APPLE);
        }
        return availablePlatforms;
    }

    public static void setAccountConfig(AccountThemeConfig accountThemeConfig) {
        accountStore.setAccountConfig(accountThemeConfig);
    }

    /**
     * Starts from the same configured copy and then appends in order: YY_LIVE when the client
     * configs have YY disabled, HUAWEI when Huawei support is off, and APPLE when absent. For
     * example, [] with both off gives [YY_LIVE, HUAWEI, APPLE].
     */
    public static List<AccountSdkPlatform> getAvailablePlatforms(AccountSdkClientConfigs accountSdkClientConfigs) {
        AccountSdkPlatform[] accountSdkPlatformArray = accountStore.getSupportedPlatforms();
        List<AccountSdkPlatform> availablePlatforms = new ArrayList<>();
        if (accountSdkPlatformArray != null && accountSdkPlatformArray.length > 0) {
            Collections.addAll(availablePlatforms, accountSdkPlatformArray);
        }
        // accountSdkClientConfigs must be non-null; it is read without a check.
        if (!accountSdkClientConfigs.getEnable_yy()) {
            availablePlatforms.add(AccountSdkPlatform.YY_LIVE);
        }
        if (!HuaweiLoginSupport.isEnabled()) {
            availablePlatforms.add(AccountSdkPlatform.HUAWEI);
        }
        if (!availablePlatforms.contains(AccountSdkPlatform.APPLE)) {
            availablePlatforms.add(AccountSdkPlatform.APPLE);
        }
        return availablePlatforms;
    }

    public static void setAppCredentials(String appId, String clientId) {
        accountStore.setAppCredentials(appId, clientId);
    }

    public static boolean isLoginEnabled() {
        return accountStore.isLoginEnabled();
    }

    /**
     * A null message leaves the fields unchanged; otherwise all four static fields are
     * overwritten, including with null values from the message.
     */
    public static void setDeviceInfo(DeviceMessage deviceMessage) {
        if (deviceMessage != null) {
            AccountTextUtils.clientModel = deviceMessage.getClientModel();
            AccountTextUtils.clientNetwork = deviceMessage.getClientNetwork();
            AccountTextUtils.clientOperator = deviceMessage.getClientOperator();
            AccountTextUtils.clientOs = deviceMessage.getClientOs();
        }
    }

    public static AccountSdkClientConfigs getClientConfigs() {
        return AccountSdkClientConfigs.getInstance();
    }

    public static void setAutoRefreshEnabled(boolean enable) {
        accountStore.setAutoRefreshEnabled(enable);
    }

    public static String getSessionToken() {
        return accountStore.getSessionToken();
    }

    public static void setSsoEnabled(boolean enable) {
        accountStore.setSsoEnabled(enable);
    }

    public static String getDeviceKey() {
        return accountStore.getDeviceKey();
    }

    public static void setExtraInfo(String extraInfo) {
        AccountTextUtils.extraInfo = extraInfo;
    }

    public static String getWebUiArchivePath() {
        return "webH5/MTAccountWebUI/v3.3.8.7.zip";
    }

    public static void setLogReport(AccountLogReport logReport) {
        accountStore.setLogReport(logReport);
    }

    /**
     * The account API's host: the setting account.api.url when given (such as a server on this
     * machine), else the placeholder host of the request mode (1 staging).
     */
    public static String getCurrentApiHost() {
        // A system property set on this JVM takes priority over the request mode stored in
        // accountStore.
        String url = System.getProperty("account.api.url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return accountStore.getRequestMode() == 1 ? "https://preapi.account.example" : "https://api.account.example";
    }

    public static ArEffectBase getConfig() {
        return accountStore.getInitInfo();
    }
}
