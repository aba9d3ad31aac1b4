package com.renvozo.library.account.open;

/**
 * Lets the account library ask whether the user has agreed to the app's privacy policy.
 */
public interface AccountPrivacyCallback {

    boolean isPrivacyAgreed();

    void onPrivacyAgreed();
}
