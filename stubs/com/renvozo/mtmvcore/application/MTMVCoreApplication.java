// Stand-in for the maker's native video engine (mtmvcore, not served): the engine application, its offscreen thread and its player.
package com.renvozo.mtmvcore.application;

import android.content.Context;

import com.renvozo.media.mtmvcore.MTDetectionService;
import com.renvozo.media.mtmvcore.MTPerformanceData;
import com.renvozo.media.mtmvcore.WeakTrackEventListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGLContext;

public class MTMVCoreApplication {

    public interface MTMVCoreApplicationListener {
        void onApplicationCreated(MTMVCoreApplication instance);

        void onApplicationDestroyed(MTMVCoreApplication instance);

        void onPlayerViewCreated(MTMVCoreApplication instance);
    }

    public interface MTMVCoreApplicationSetupCallback {
        void onInitMTMVCore(boolean result);
    }

    private static MTMVCoreApplication instance;
    private MTMVCoreApplicationListener listener;
    private MTMVPlayer player;
    private WeakTrackEventListener eventListener;
    private final MTPerformanceData performanceData = new MTPerformanceData();
    private final MTDetectionService detectionService = new MTDetectionService();
    private volatile Thread offscreenThread;
    private final ExecutorService offscreen = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MTMVCoreOffscreen");
        thread.setDaemon(true);
        offscreenThread = thread;
        return thread;
    });

    public static synchronized MTMVCoreApplication getInstance() {
        if (instance == null) {
            instance = new MTMVCoreApplication();
        }
        return instance;
    }

    public void setListener(MTMVCoreApplicationListener listener) {
        this.listener = listener;
    }

    public void attemptInitAllResource(Context context, EGLContext eglContext) {
        if (player == null) {
            player = new MTMVPlayer();
        }
        if (listener != null) {
            listener.onApplicationCreated(this);
        }
    }

    public void attemptInitAllResource(Context context, EGLContext eglContext, MTMVCoreApplicationSetupCallback callback) {
        attemptInitAllResource(context, eglContext);
        callback.onInitMTMVCore(true);
    }

    public WeakReference<MTMVPlayer> getWeakRefPlayer() {
        return new WeakReference<>(player);
    }

    public boolean isInOffscreenThread() {
        return Thread.currentThread() == offscreenThread;
    }

    public void runRunnableInOffscreenThread(Runnable runnable) {
        offscreen.execute(runnable);
    }

    public void syncRunCallableInOffscreenThread(Callable<Integer> callable) {
        try {
            if (isInOffscreenThread()) {
                callable.call();
            } else {
                offscreen.submit(callable).get();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing is drawn here: no GL renderer runs on this machine.
     */
    public void actionRender() {
    }

    public void prepareSave(boolean prepare) {
    }

    public void purgeNoGLCacheData() {
    }

    public MTPerformanceData getPerformanceData() {
        return performanceData;
    }

    public MTDetectionService getDetectionService() {
        return detectionService;
    }

    public void setWeakEventListener(WeakTrackEventListener listener) {
        eventListener = listener;
    }
}
