package com.renvozo.library.media.camera.hub;

import android.app.Activity;
import android.app.Application;

import com.renvozo.library.media.camera.global.CameraSdk;
import com.renvozo.library.media.camera.hub.params.CameraParams;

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
        CameraSdk.instance.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void previewOpensTheCameraThatZoomAndEnvironmentReach() {
        CameraHubImpl hub = (CameraHubImpl) new CameraHubApi.Builder(activity, 0).build(null);
        CameraParams environment = hub.getEnvironment();
        assertNull(environment.getCurrentPreviewSize());
        assertFalse(hub.isReady());
        assertFalse(hub.setZoomRatio(2f));

        hub.renderHub.startPreview();

        assertTrue(hub.isReady());
        assertNotNull(hub.getEnvironment().getCurrentPreviewSize());
        assertTrue(hub.setZoomRatio(2f));
        assertEquals(2f, hub.getEnvironment().getCurrentZoom(), 0f);
        // Flash modes the opened camera doesn't list are refused.
        assertFalse(hub.supportsFeature("red-eye"));
    }

    @Test
    public void buildingBeforeTheSdkIsInitialisedFails() {
        CameraSdk.instance.setApplication(null);
        try {
            new CameraHubApi.Builder(activity, 0).build(null);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("initialization"));
        } finally {
            CameraSdk.instance.setApplication(RuntimeEnvironment.getApplication());
        }
    }
}
