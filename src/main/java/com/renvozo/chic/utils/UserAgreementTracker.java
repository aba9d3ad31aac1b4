/*
 * Sends analytics events for the user-agreement dialog and its follow-up dialog. trackExposure
 * turns a numeric type into an exposure event, and the two report methods send the chosen option
 * as a value under one key.
 */
package com.renvozo.chic.utils;

import com.renvozo.chic.utils.analytics.AnalyticsWrapper;

public final class UserAgreementTracker {
    public static final UserAgreementTracker INSTANCE = new UserAgreementTracker();

    private UserAgreementTracker() {
    }

    public final void trackExposure(int statType) {
        // 1 sends the first-dialog exposure, 2 sends the follow-up exposure, and any other value
        // sends nothing.
        if (statType != 1) {
            if (statType != 2) {
                return;
            }
            reportAgreementAgainExposure();
            return;
        }
        reportAgreementExposure();
    }

    private final void reportAgreementExposure() {
        AnalyticsWrapper.onEvent("new_user_agreement_exp");
    }

    private final void reportAgreementAgainExposure() {
        AnalyticsWrapper.onEvent("new_user_agreement_again_exp");
    }

    public final void reportChoice(boolean isAgree) {
        // The label chosen by the flag is sent as the value paired with the key "选择".
        String option = isAgree ? "同意" : "不同意";
        AnalyticsWrapper.trackEventPair("new_user_agreement_clk", "选择", option);
    }

    public final void reportAgainChoice(boolean isAgain) {
        // Same key as reportChoice, but under the follow-up dialog's click event.
        String option = isAgain ? "下一步" : "放弃并退出";
        AnalyticsWrapper.trackEventPair("new_user_agreement_again_clk", "选择", option);
    }
}
