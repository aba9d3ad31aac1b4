package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Context;

import com.renvozo.libmtsns.core.PlatformConfig;
import com.renvozo.libmtsns.core.result.PlatformResult;

/**
 * A platform driven by share parameters with an action code and an authorize step: shares go to doShare,
 * logins to authorize, results come back as statuses and per-share results.
 */
public abstract class BasePlatform extends SnsPlatform {

    public BasePlatform(Activity activity) {
        super(activity);
    }

    /**
     * Share parameters; getAction is the code their results come under.
     */
    public abstract static class ShareParams extends ShareRequest {
        public PlatformListener listener;

        {
            checkInstalled = false;
        }

        public abstract int getAction();

        @Override
        protected int getType() {
            return getAction();
        }
    }

    public interface AuthorizeCallback {
        void onComplete();
    }

    public PlatformConfig getPlatformConfig() {
        return getConfig();
    }

    public Activity getContext() {
        return getActivity();
    }

    public boolean isActivityValid() {
        return isActive();
    }

    protected abstract void doShare(ShareParams params);

    protected abstract void authorize(AuthorizeCallback complete);

    public abstract void fetchUserInfo();

    public abstract boolean ignoreAuthorize();

    public abstract int[] getRequestCodes();

    public abstract void cancel(int kind);

    /**
     * Ends the platform's login; subclasses also drop what they stored.
     */
    public void logout() {
    }

    protected void notifyStatus(int what, PlatformResult result) {
        notifyResult(what, result);
    }

    protected void notifyResult(int what, PlatformResult result, PlatformListener listener, Object... args) {
        sendResult(what, result, listener, args);
    }

    @Override
    protected void handleRequest(ShareRequest request) {
        if (request instanceof ShareParams) {
            doShare((ShareParams) request);
        }
    }

    @Override
    protected void handleAuth(AuthRequest request, final AuthCallback callback) {
        authorize(callback == null ? null : callback::onComplete);
    }

    @Override
    protected void cancelAuth(AuthCallback callback) {
        logout();
    }

    @Override
    public int[] getPlatformIds() {
        return getRequestCodes();
    }

    /**
     * Each platform checks for its app itself when it needs it.
     */
    @Override
    public boolean isInstalled() {
        return true;
    }

    public static boolean isContextValid(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
