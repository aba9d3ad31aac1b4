/*
 * Base for editors that holds the timeline manager, core application, player controller, edit
 * model and application context shared by subclasses. Several methods forward to coreApplication,
 * so setCoreApplication must be called before them. release destroys the player and drops the
 * model and context.
 */
package com.renvozo.library.mtmediakit.core;

import android.app.Application;
import android.content.Context;

import com.renvozo.library.mtmediakit.event.MediaKitPlayer;
import com.renvozo.library.mtmediakit.model.EditModel;
import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.media.mtmvcore.MTPerformanceData;
import com.renvozo.mtmvcore.application.MTMVCoreApplication;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public abstract class BaseEditor {
    protected ClipManager timelineManager;
    public MTMVCoreApplication coreApplication;
    protected MediaKitPlayer playerController;
    protected EditModel editModel;
    protected Context appContext;

    public void runInOffscreenThread(Runnable runnable) {
        coreApplication.runRunnableInOffscreenThread(runnable);
    }

    public ClipManager getTimelineManager() {
        return timelineManager;
    }

    public MTMVCoreApplication getCoreApplication() {
        return coreApplication;
    }

    public MediaKitPlayer getPlayerController() {
        return playerController;
    }

    public EditModel getEditModel() {
        return editModel;
    }

    public MTPerformanceData getPerformanceData() {
        return coreApplication.getPerformanceData();
    }

    /**
     * @return WeakReference of BaseEditor's field playerController
     */
    public WeakReference<MediaKitPlayer> getPlayerControllerRef() {
        // Builds a new weak reference on each call, so holders do not keep the controller alive;
        // the reference holds null if no controller is set.
        return new WeakReference<>(playerController);
    }

    /**
     * Destroys the player but leaves the playerController field set; only the model and context
     * references are cleared.
     */
    protected void release() {
        if (playerController != null) {
            playerController.onDestroy();
        }
        if (editModel != null) {
            editModel = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    public void prepareSave() {
        coreApplication.prepareSave(true);
    }

    public void purgeNoGLCache() {
        coreApplication.purgeNoGLCacheData();
        LogHelper.info("BaseEditor", "purgeNoGLCacheData");
    }

    public void setCoreApplication(MTMVCoreApplication coreApplication) {
        this.coreApplication = coreApplication;
    }

    /**
     * Accepts only an Application, so the editor never holds an Activity; any other context,
     * including null, throws.
     */
    public void setAppContext(Context appContext) {
        if (appContext instanceof Application) {
            this.appContext = appContext;
        } else {
            throw new RuntimeException("only allow use application as context, context:" + appContext);
        }
    }

    public void setEditModel(EditModel editModel) {
        this.editModel = editModel;
    }

    /**
     * Runs the callable synchronously on the offscreen (no-GL) thread.
     */
    public void syncRunInOffscreenThread(Callable<Integer> callable) {
        coreApplication.syncRunCallableInOffscreenThread(callable);
    }
}
