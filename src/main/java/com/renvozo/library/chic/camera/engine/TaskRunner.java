/*
 * Holds one lazily created, process-wide EglEngine and forwards GL tasks to its resource engine's
 * thread. getEngine builds, configures and initializes the engine on first use, and
 * runOnResourceThread calls it, so either entry point can trigger that setup. A task is dropped
 * when there is no resource provider or it is unavailable; the drop is logged only when the net
 * environment flag is on.
 */
package com.renvozo.library.chic.camera.engine;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.library.media.renderer.gl.engine.EglEngine;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DimenUtils;

public class TaskRunner {
    /**
     * Volatile so the double-checked read in getEngine sees the engine only after init has
     * finished; the field is assigned last.
     */
    private static volatile EglEngine instance;
    private static final Object lock = new Object();

    public static EglEngine getEngine() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    EglEngine engine = new EglEngine.Builder().build();
                    engine.setResourceEngineEnabled(isNotRedmi6A());
                    engine.init();
                    instance = engine;
                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                        Debug.i("GlEngineComponet", ">>>init eglEngine=" + (System.currentTimeMillis() - currentTimeMillis));
                    }
                }
            }
        }
        return instance;
    }

    // Redmi 6A 上不启用资源引擎
    private static boolean isNotRedmi6A() {
        return !"Redmi 6A".equals(DimenUtils.getDeviceModel());
    }

    /**
     * The provider is looked up afresh on each check, and a skipped task is neither queued nor
     * retried.
     */
    public static void runOnResourceThread(com.renvozo.library.media.camera.util.task.GlTask runnable) {
        if (getEngine().getResourceEngineProvider() == null) {
            if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
                Debug.i("GlEngineComponet", "!!!!!!!!!!! runOnResourceGlThread getResourceEngineProvider = null" +
                        " !!!!!!!!!!!");
            return;
        }
        if (getEngine().getResourceEngineProvider().isAvailable()) {
            getEngine().getResourceEngineProvider().runOnGlThread(runnable);
        } else {
            if (AppSwitches.INSTANCE.isNetEnvironmentFlag())
                Debug.i("GlEngineComponet", "!!!!!!!!!!! runOnResourceGlThread error !!!!!!!!!!!");
        }
    }
}
