package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.libmtsns.core.PlatformConfig;
import com.renvozo.libmtsns.core.PlatformManager;
import com.renvozo.libmtsns.core.result.PlatformResult;

/**
 * One share/login platform bound to an activity. Requests go in through share and authorize; results
 * go out to the request's own callback or to the platform listener, always on the main thread.
 */
public abstract class SnsPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Activity activity;
    private PlatformListener listener;

    public SnsPlatform(Activity activity) {
        this.activity = activity;
    }

    /**
     * A share request: getType names it in every result.
     */
    public static class ShareRequest {
        public String text;
        public String imagePath;
        public PlatformListener callback;
        /**
         * When set, share reports -1006 instead of handling the request if the platform's app is missing.
         */
        public boolean checkInstalled = PlatformManager.isCheckInstalled();

        /**
         * The request's type code; each kind of share gives its own.
         */
        protected int getType() {
            return 0;
        }
    }

    /**
     * A login (auth) request; its results come under type 65537.
     */
    public static class AuthRequest {
        public int getType() {
            return 65537;
        }
    }

    public interface AuthCallback {
        void onComplete();
    }

    public Activity getActivity() {
        return activity;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isActive() {
        return activity != null && !activity.isFinishing();
    }

    public PlatformConfig getConfig() {
        return PlatformManager.getConfig(activity, getClass());
    }

    public void setListener(PlatformListener listener) {
        this.listener = listener;
    }

    public PlatformListener getListener() {
        return listener;
    }

    public void share(ShareRequest request) {
        if (!isActive() || request == null) {
            return;
        }
        if (request.checkInstalled && !isInstalled()) {
            sendResult(request.getType(), PlatformResult.create(activity, -1006), request.callback);
            return;
        }
        handleRequest(request);
    }

    public void authorize(AuthRequest request, AuthCallback callback) {
        if (!isActive()) {
            return;
        }
        handleAuth(request, callback);
    }

    public void logout(AuthCallback callback) {
        cancelAuth(callback);
    }

    protected abstract void handleRequest(ShareRequest request);

    protected abstract void handleAuth(AuthRequest request, AuthCallback callback);

    protected abstract void cancelAuth(AuthCallback callback);

    public abstract int[] getPlatformIds();

    public abstract boolean isInstalled();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityDestroy(int requestCode) {
    }

    public void onDestroy() {
    }

    /**
     * Ends the share in progress; subclasses drop their per-share state.
     */
    public void finishShare() {
    }

    protected void notifyResult(int type, PlatformResult result, Object... args) {
        sendResult(type, result, null, args);
    }

    /**
     * The request's own callback gets the result when it has one, else the platform listener.
     */
    protected void sendResult(final int type, final PlatformResult result, PlatformListener callback, final Object... args) {
        final PlatformListener target = callback != null ? callback : listener;
        if (target == null) {
            return;
        }
        runOnMain(() -> target.onResult(this, type, result, args));
    }

    protected void cancelRequest(final int type) {
        final PlatformListener target = listener;
        if (target != null) {
            runOnMain(() -> target.onCancel(this, type));
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
