// The account SDK's init config: the app's channel, device, and whether sibling-app SSO is on.
package com.renvozo.library.account.open;

import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.util.AccountThemeConfig;

/**
 * Built by the app and handed to AccountStore.init, which reads the channel, device message, SSO
 * flag, theme, agreement, privacy callback and log flag. Only the channel and device message are
 * fixed at construction; the rest stay false or null until set.
 */
public class ArEffectBase {
    private final String channel;
    private final DeviceMessage deviceMessage;
    private boolean ssoEnabled;
    private AccountSdkAgreementBean agreementBean;
    private AccountPrivacyCallback privacyCallback;
    private AccountThemeConfig themeConfig;
    private boolean logEnabled;
    private boolean httpLogEnabled;

    public ArEffectBase(String channel, DeviceMessage deviceMessage) {
        this.channel = channel;
        this.deviceMessage = deviceMessage;
    }

    public String getChannel() {
        return channel;
    }

    public DeviceMessage getDeviceMessage() {
        return deviceMessage;
    }

    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public void setSsoEnabled(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }

    /**
     * Set as a pair. The store asks the callback for privacy consent, and hands the bean to
     * OperatorAgreement, where getOperatorPolicies reads it.
     */
    public void setAgreement(AccountSdkAgreementBean agreementBean, AccountPrivacyCallback privacyCallback) {
        this.agreementBean = agreementBean;
        this.privacyCallback = privacyCallback;
    }

    public AccountSdkAgreementBean getAgreementBean() {
        return agreementBean;
    }

    public AccountPrivacyCallback getPrivacyCallback() {
        return privacyCallback;
    }

    /**
     * When logEnabled is true, AccountStore.init turns the library log to DEBUG.
     */
    public void setDebug(boolean logEnabled, boolean httpLogEnabled) {
        this.logEnabled = logEnabled;
        this.httpLogEnabled = httpLogEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setThemeConfig(AccountThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public AccountThemeConfig getThemeConfig() {
        return themeConfig;
    }

    /** Whether the first login screen may be left with back; the app sets no other. */
    public boolean isBackEnabled() {
        return true;
    }
}
