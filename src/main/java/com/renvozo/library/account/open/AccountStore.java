// The account SDK's settings store: what the app sets on the facade, kept in memory; signed out at start.
package com.renvozo.library.account.open;

import com.renvozo.library.account.agreement.OperatorAgreement;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountThemeConfig;

/**
 * Package-private, so only the facade's package reads and writes it; no field is volatile and
 * nothing locks, so the callers' threads and call order decide what each read sees.
 */
class AccountStore {
    private PlatformLoginHandler loginHandler;
    private PlatformInterceptor platformInterceptor;
    private AccountSdkPlatform[] supportedPlatforms;
    private AccountStateListener accountStateListener;
    private PublishStatus publishStatus;
    private AccountLogReport logReport;
    private AccountEventCallback accountEventCallback;
    private AccountViewHandler viewHandler;
    private AccountThemeConfig accountConfig;
    /**
     * Null until init runs; readiness, login and privacy answers all depend on it.
     */
    private ArEffectBase initInfo;
    private String appId;
    private String clientId;
    private String clientChannel;
    private String sessionKey;
    private String deviceKey;
    private int requestMode;
    private int sdkType;
    private boolean logEnabled;
    private boolean autoRefreshEnabled;
    private boolean ssoEnabled;
    private boolean ready;

    /**
     * The channel and SSO flag are always overwritten, but device info, theme, agreement and
     * logging are applied only when the config carries them. So a null theme keeps an earlier
     * setAccountConfig value, and a false log flag leaves logging as it was.
     */
    void init(ArEffectBase initInfo) {
        this.initInfo = initInfo;
        clientChannel = initInfo.getChannel();
        ssoEnabled = initInfo.isSsoEnabled();
        if (initInfo.getDeviceMessage() != null) {
            // Device info goes to the facade rather than to a field here.
            AccountSdkFacade.setDeviceInfo(initInfo.getDeviceMessage());
        }
        if (initInfo.getThemeConfig() != null) {
            accountConfig = initInfo.getThemeConfig();
        }
        if (initInfo.getAgreementBean() != null) {
            OperatorAgreement.setAgreementBean(initInfo.getAgreementBean());
        }
        if (initInfo.isLogEnabled()) {
            setLogEnabled(true);
        }
    }

    void setup() {
        // Ready only if init ran first; if setup comes before init, the store stays not ready
        // until setup runs again.
        ready = initInfo != null;
    }

    boolean isAccountSdkReady() {
        return ready;
    }

    /** The app answers through its privacy callback; without one, nothing has been agreed. */
    boolean isPrivacyPolicyAccepted() {
        return initInfo != null && initInfo.getPrivacyCallback() != null && initInfo.getPrivacyCallback().isPrivacyAgreed();
    }

    /** Sessions are kept per client id. */
    String getSessionToken() {
        // Empty until setAppCredentials gives a client id.
        return clientId == null ? "" : clientId;
    }

    boolean isOffline() {
        return false;
    }

    /** The one-tap (carrier) login switch; the app leaves it at the SDK's default, on. */
    boolean isQuickLoginEnabled() {
        return true;
    }

    boolean isLoginEnabled() {
        // True once init has run, whether or not setup has.
        return initInfo != null;
    }

    boolean isAlibabaCloudAuthEnabled() {
        return false;
    }

    PlatformLoginHandler getLoginHandler() { return loginHandler; }
    void setLoginHandler(PlatformLoginHandler loginHandler) { this.loginHandler = loginHandler; }
    PlatformInterceptor getPlatformInterceptor() { return platformInterceptor; }
    AccountSdkPlatform[] getSupportedPlatforms() { return supportedPlatforms; }
    void setSupportedPlatforms(AccountSdkPlatform[] platforms) { supportedPlatforms = platforms; }
    AccountStateListener getAccountStateListener() { return accountStateListener; }
    PublishStatus getPublishStatus() { return publishStatus; }
    AccountLogReport getLogReport() { return logReport; }
    void setLogReport(AccountLogReport logReport) {
        // Kept here and also installed as the static report that AccountLogReport.report hands
        // entries to; passing null makes later entries drop.
        this.logReport = logReport;
        AccountLogReport.install(logReport);
    }
    AccountEventCallback getAccountEventCallback() { return accountEventCallback; }
    AccountViewHandler getViewHandler() { return viewHandler; }
    AccountThemeConfig getAccountConfig() { return accountConfig; }
    void setAccountConfig(AccountThemeConfig accountConfig) { this.accountConfig = accountConfig; }
    String getAppId() { return appId; }
    String getClientId() { return clientId; }
    void setAppCredentials(String appId, String clientId) { this.appId = appId; this.clientId = clientId; }
    String getClientChannel() { return clientChannel; }
    String getSessionKey() { return sessionKey; }
    /**
     * Never null: an unset key reads as empty.
     */
    String getDeviceKey() { return deviceKey == null ? "" : deviceKey; }
    int getSdkType() { return sdkType; }
    void setRequestMode(int requestMode) { this.requestMode = requestMode; }
    int getRequestMode() { return requestMode; }
    ArEffectBase getInitInfo() { return initInfo; }
    /**
     * Keeps the flag and switches the library log between DEBUG and NONE at once.
     */
    void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        AccountSdkLog.setDebugLevel(logEnabled ? AccountSdkLog.DebugLevel.DEBUG : AccountSdkLog.DebugLevel.NONE);
    }
    void setAutoRefreshEnabled(boolean enable) { autoRefreshEnabled = enable; }
    /**
     * Overrides the flag init took from the config; a later init sets it back to the config's
     * value.
     */
    void setSsoEnabled(boolean enable) { ssoEnabled = enable; }
}
