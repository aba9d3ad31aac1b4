/*
 * Caches the user's privacy consent as a pair of agreed and prompt-shown flags, loaded from
 * PrivacyPrefs when the class loads, and reacts when consent changes. setAgreed writes both flags
 * to prefs. savePrivacyState then refreshes the cache and pushes the new state to the Teemo and
 * APM jobs. Only when the user agrees does it also initialize request params, subscription privacy
 * control and the deferred startup and first-activity initiators.
 */
package com.renvozo.chic.privacy;

import com.renvozo.chic.app.MtApplication;
import com.renvozo.chic.init.ApmJob;
import com.renvozo.chic.init.InitiatorHolder;
import com.renvozo.chic.init.TeemoJob;
import com.renvozo.chic.subscribe.MTSubHelper;
import com.renvozo.chic.utils.RequestParams;
import com.renvozo.chic.utils.prefs.PrivacyPrefs;
import com.renvozo.library.util.Debug.Debug;

import kotlin.Pair;

/**
 * 隐私权限管理
 */
public final class PrivacyHelper {

    /**
     * Static initializers run in order, so INSTANCE exists before the agreement field calls
     * loadPrivacyState on it.
     */
    public static final PrivacyHelper INSTANCE = new PrivacyHelper();

    /**
     * 缓存
     * @see #loadPrivacyState()
     */
    private static Pair<Boolean, Boolean> agreement = INSTANCE.loadPrivacyState();

    private PrivacyHelper() {
    }

    /**
     * 隐私同意状态
     *
     * @return
     * 0: 是否已同意
     * 1: 是否已经提示
     */
    public static Pair<Boolean, Boolean> getAgreement() {
        return agreement;
    }

    /**
     * 同意隐私权限使用
     */
    public final void setAgreed(boolean agreed) {
        final PrivacyPrefs prefs = PrivacyPrefs.INSTANCE;
        prefs.setUserPrivacyAgreement(agreed);
        // The prompt flag is set to true for a refusal as well, so declining still counts as
        // prompted.
        prefs.setUserPrivacyHasPrompt(true);
        savePrivacyState(agreed, true);
    }

    private void savePrivacyState(boolean agreed, boolean hasShowed) {
        // The cache is replaced first, so getAgreement returns the new pair while the calls below
        // run.
        agreement = new Pair(Boolean.valueOf(agreed), Boolean.valueOf(hasShowed));
        // Request params, the subscription privacy setup and the held-back startup jobs run only on
        // agreement. Teemo and APM are updated on every change.
        if (agreed) {
            RequestParams.initParams();  // init RequestParams
            MTSubHelper.INSTANCE.enablePrivacyControl();
        }
        TeemoJob.Companion.applyPrivacyControls();
        TeemoJob.Companion.updatePermissions();
        ApmJob.Companion.updatePrivacyState();
        // The startup and first-activity jobs held back until consent run now.
        MtApplication app = MtApplication.Companion.getInstance();
        // A null application skips both initiators, even after agreement, while the earlier steps
        // have already run.
        if (agreed && app != null) {
            InitiatorHolder.INSTANCE.getStartupInitiator(app, false).initialize();
            InitiatorHolder.INSTANCE.getFirstActivityInitiator(app, false).launch();
        }
    }

    private Pair<Boolean, Boolean> loadPrivacyState() {
        final PrivacyPrefs prefs = PrivacyPrefs.INSTANCE;
        boolean agreed = prefs.isUserPrivacyAgreement();
        boolean hasShowed = prefs.isUserPrivacyHasPrompt();
        Debug.d("PrivacyHelper", "userAgreePrivacyAgreement:" + agreed + " userAgreePrivacyAgreementHasPrompt=" + hasShowed);
        // Also assigns the static field directly; the field initializer then stores the same
        // returned pair.
        agreement = new Pair(Boolean.valueOf(agreed), Boolean.valueOf(hasShowed));
        return agreement;
    }
}
