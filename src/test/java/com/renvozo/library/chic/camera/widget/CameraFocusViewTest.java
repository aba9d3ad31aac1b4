/*
 * Checks CameraFocusView's callbacks and exposure drag on their own, inside a bare activity. The
 * camera's focus manager calls onAutoFocusStart and onAutoFocusSuccess on the view, which forwards
 * them to its FocusCallback. Touches go through onTouchEventDispatch, where a vertical drag after
 * a down becomes an exposure value reported through onExposureChanged. When the second argument of
 * onTouchEventDispatch is true, drags change nothing.
 */
package com.renvozo.library.chic.camera.widget;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraFocusViewTest {

    /**
     * Records focus events by name and each exposure in order; the test reads only the last
     * exposure.
     */
    private static final class Recorder implements CameraFocusView.FocusCallback {
        final List<String> events = new ArrayList<>();
        final List<Float> exposures = new ArrayList<>();

        @Override
        public void onFocusStart() {
            events.add("start");
        }

        @Override
        public void onAutoFocusSuccess() {
            events.add("success");
        }

        @Override
        public void onAutoFocusFailed() {
            events.add("failed");
        }

        @Override
        public void onExposureChanged(float exposure) {
            exposures.add(exposure);
        }
    }

    /**
     * Builds an event at the current uptime with no meta state; its down time and event time are
     * the same.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void focusThenDragUpRaisesExposure() {
        // BaseApplication is given the test application before the view is built.
        BaseApplication.setApplication((Application) RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraFocusView view = new CameraFocusView(activity, null);
        Recorder recorder = new Recorder();
        view.setOnFocusCallback(recorder);
        view.setEnableExposure(true);

        // The camera's focus manager reports a focus start and success.
        view.onAutoFocusStart(new Rect(100, 200, 200, 300), true);
        view.onAutoFocusSuccess(new Rect(100, 200, 200, 300));
        // Drains the main looper, so any work the two calls queued there has run before the list
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start", "success"), recorder.events);

        // A drag up by half the exposure track (72 dp at this density) reports +0.5; a new touch
        // resets it to 0.
        assertFalse(view.onTouchEventDispatch(touch(MotionEvent.ACTION_DOWN, 150, 400), false));
        // The down is not consumed but the move is. 400 − 328 = 72 px up is half the track, so the
        // full track at this density is 144 px.
        assertTrue(view.onTouchEventDispatch(touch(MotionEvent.ACTION_MOVE, 150, 328), false));
        assertEquals(0.5f, recorder.exposures.get(recorder.exposures.size() - 1), 0.001f);
        view.onTouchEventDispatch(touch(MotionEvent.ACTION_UP, 150, 328), false);
        view.onTouchEventDispatch(touch(MotionEvent.ACTION_DOWN, 150, 400), false);
        // The new down reports 0 rather than keeping 0.5.
        assertEquals(0f, recorder.exposures.get(recorder.exposures.size() - 1), 0f);

        // While the camera screen protects the preview, drags change nothing.
        view.onTouchEventDispatch(touch(MotionEvent.ACTION_MOVE, 150, 300), true);
        // The move to y 300 from the down at 400 is 100 px up, yet the last exposure is still 0.
        assertEquals(0f, recorder.exposures.get(recorder.exposures.size() - 1), 0f);
    }
}
