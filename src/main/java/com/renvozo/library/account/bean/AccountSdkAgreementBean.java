/*
 * Carries the agreement links the login screens show. The context and both URLs are fixed at
 * construction, while the link colour can be changed afterwards through its setter.
 */
package com.renvozo.library.account.bean;

import android.content.Context;

/**
 * The app's user and privacy agreement pages that the login screens link to, with the link colour.
 */
public class AccountSdkAgreementBean {
    private final Context context;
    private final String userAgreementUrl;
    private final String privacyAgreementUrl;
    /**
     * Stays 0 until setDefaultAgreementColor is called.
     */
    private int defaultAgreementColor;
    private String userAgent;

    /**
     * Neither URL is checked, so a null is stored as given and returned unchanged by its getter.
     */
    public AccountSdkAgreementBean(Context context, String userAgreementUrl, String privacyAgreementUrl) {
        this.context = context;
        this.userAgreementUrl = userAgreementUrl;
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public int getDefaultAgreementColor() {
        return defaultAgreementColor;
    }

    public void setDefaultAgreementColor(int defaultAgreementColor) {
        this.defaultAgreementColor = defaultAgreementColor;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
