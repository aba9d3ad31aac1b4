/*
 * Checks that building a camera hub fails while CameraSdk has no application, and puts the
 * application back afterwards.
 */
package com.renvozo.library.media.camera.hub;

import android.app.Activity;
import android.app.Application;

import com.renvozo.library.media.camera.global.CameraSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraHubImplTest {
    private Activity activity;

    @Before
    public void setUp() {
        // CameraSdk.instance is one shared object, so each test here starts with the application
        // set.
        CameraSdk.instance.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void buildingBeforeTheSdkIsInitialisedFails() {
        CameraSdk.instance.setApplication(null);
        try {
            new CameraHubApi.Builder(activity, 0).build(null);
            // fail throws an AssertionError, which the RuntimeException catch does not take, so a
            // build that succeeds fails the test.
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("initialization"));
        } finally {
            // The application is restored in finally so that a failed assertion does not leave the
            // SDK uninitialised for later tests.
            CameraSdk.instance.setApplication(RuntimeEnvironment.getApplication());
        }
    }
}
