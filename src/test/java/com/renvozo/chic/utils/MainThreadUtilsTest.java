/*
 * Checks MainThreadUtils. On the main thread, runOnMainThread runs a task at once; from another
 * thread, it posts the task to the main looper. A task given to runDelayed can be withdrawn with
 * cancel before its time comes.
 */
package com.renvozo.chic.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainThreadUtilsTest {
    @Test
    public void mainThreadRunsAtOnceOtherThreadsQueueAndCancelRemoves() throws Exception {
        List<String> ran = new ArrayList<>();
        MainThreadUtils.runOnMainThread(() -> ran.add("now"));
        assertEquals(List.of("now"), ran);

        Thread worker = new Thread(() -> MainThreadUtils.runOnMainThread(() -> ran.add("queued")));
        worker.start();
        // join makes sure the worker has handed off its task, so the unchanged list shows the task
        // was queued rather than run.
        worker.join();
        assertEquals(List.of("now"), ran);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("now", "queued"), ran);

        Runnable late = () -> ran.add("late");
        MainThreadUtils.runDelayed(1000, late);
        MainThreadUtils.cancel(late);
        // Two seconds cover the 1 s delay, so the task would have run had cancel not removed it.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("now", "queued"), ran);
    }
}
