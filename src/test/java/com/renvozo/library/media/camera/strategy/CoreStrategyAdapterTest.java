/*
 * Checks how CameraStrategy picks a picture size by the camera's aspect-ratio group, and then a
 * preview size to go with it. strategy builds a strategy from a remote-config map with the common
 * camera config switched on. camera gives a back camera with one 4:3 size and one 16:9 size, both
 * for pictures and for previews. selectSize runs first because adjustSize takes its picture.
 * Fallbacks are checked for a camera with no matching size, a null picture, an empty config and
 * the safe preview size.
 */
package com.renvozo.library.media.camera.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.library.media.camera.adapter.PreviewSizeAdapter;
import com.renvozo.library.media.camera.common.AspectRatioGroup;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.common.PictureSize;
import com.renvozo.library.media.camera.common.PreviewSize;
import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.strategy.config.StrategyConfig;
import com.renvozo.library.media.camera.strategy.config.camera.CameraConfigFactory;
import com.renvozo.remote.config.RemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreStrategyAdapterTest {
    private CameraStrategy strategy() {
        Map<String, RemoteConfigValue> values = new HashMap<>();
        values.put("camera_cameraCommon_configEnable", new RemoteConfigValue("true"));
        StrategyConfig config = new StrategyConfig();
        config.setCameraConfig(CameraConfigFactory.createConfig(values, null));
        return new CameraStrategy.Builder().setConfig(config).build();
    }

    private CameraInfo camera() {
        CameraInfo info = new CameraInfo(CameraInfo.CAMERA_FACING_BACK);
        // 4000x3000 and 1440x1080 are 4:3, while 4000x2250 and 1920x1080 are 16:9, so each ratio
        // has exactly one picture and one preview to pick.
        info.getPictureSizes().add(new PictureSize(4000, 3000));
        info.getPictureSizes().add(new PictureSize(4000, 2250));
        info.getPreviewSizes().add(new PreviewSize(1920, 1080));
        info.getPreviewSizes().add(new PreviewSize(1440, 1080));
        return info;
    }

    @Test
    public void pictureFollowsTheRatioGroupAndPreviewFollowsThePicture() {
        CameraStrategy strategy = strategy();
        CameraInfo info = camera();

        PictureSize picture = strategy.selectSize(info);
        // With no aspect ratio set, the 4:3 picture is expected. The preview then follows its
        // ratio, since 1440/1080 equals 4000/3000.
        assertEquals(new Size(4000, 3000), picture);
        assertEquals(new Size(1440, 1080), strategy.adjustSize(info, picture));

        info.setAspectRatio(AspectRatioGroup.FULL_SCREEN);
        picture = strategy.selectSize(info);
        assertEquals(new Size(4000, 2250), picture);
        assertEquals(new Size(1920, 1080), strategy.adjustSize(info, picture));
    }

    @Test
    public void noMatchingSizeFallsBackToTheDefaults() {
        CameraStrategy strategy = strategy();
        CameraInfo info = new CameraInfo(CameraInfo.CAMERA_FACING_FRONT);
        // A square 1000x1000 matches neither ratio, so selectSize is expected to return
        // PictureSize.DEFAULT_SIZE, and adjustSize, given no picture, to return 640x480.
        info.getPictureSizes().add(new PictureSize(1000, 1000));

        assertEquals(PictureSize.DEFAULT_SIZE, strategy.selectSize(info));
        assertEquals(new Size(640, 480), strategy.adjustSize(info, null));
    }

    @Test
    public void theSafePreviewSizeIsNoneTheModelRefuses() {
        ShadowBuild.setModel("ASUS_T00F");
        // With the device model set through ShadowBuild, the size that getSafePreviewSize falls
        // back to must itself pass isSupportedPreviewSize.
        assertTrue(PreviewSizeAdapter.isSupportedPreviewSize(PreviewSizeAdapter.getSafePreviewSize(null)));
    }

    @Test
    public void anEmptyRemoteConfigStillPicksTheSizes() {
        // When the remote config can't be read, StrategyManager builds the strategy from an empty map.
        StrategyConfig config = new StrategyConfig();
        config.setCameraConfig(CameraConfigFactory.createConfig(new HashMap<>(), null));
        CameraStrategy strategy = new CameraStrategy.Builder().setConfig(config).build();
        CameraInfo info = camera();

        PictureSize picture = strategy.selectSize(info);
        // The results are expected to equal those from the config that is switched on.
        assertEquals(new Size(4000, 3000), picture);
        assertEquals(new Size(1440, 1080), strategy.adjustSize(info, picture));
    }
}
