/*
 * Exercises DefaultMediaPlayer and ProxyPlayer on header-only MP4s from Mp4Fixture. The tests
 * drive each player by idling Robolectric's main looper after every call whose work is posted.
 * Each player renders into a TextureVideoSurface over a VideoTextureView. The tests cover playing
 * to completion, a stop followed at once by a restart, local and HTTP sources through ProxyPlayer,
 * and an unreadable path ending in error. They also check the centre-crop transform that a
 * landscape clip gets in a portrait view.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.renvozo.apiserver.TestApiServer;
import com.renvozo.meipaimv.Mp4Fixture;
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType;
import com.renvozo.meipaimv.mediaplayer.view.TextureVideoSurface;
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import video.url.PlayUrlInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultMediaPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a player on a fresh view that is never laid out or given a surface; the crop test
     * sets those up itself.
     */
    private DefaultMediaPlayer newPlayer() {
        return new DefaultMediaPlayer(context, new TextureVideoSurface(context, new VideoTextureView(context)));
    }

    @Test
    public void playsToTheEndThenPausesAtTheStart() throws Exception {
        File video = Mp4Fixture.write(new File(context.getCacheDir(), "clip.mp4"), 2000, 640, 360, 0);
        DefaultMediaPlayer player = newPlayer();
        // A one-element array, so the lambda can count completions.
        int[] completions = {0};
        player.getPlayerCore().addCompletionListener(() -> completions[0]++);
        player.setDataSource(new PlayUrlInfo(video.getPath(), video.getPath()));

        player.start();
        // Runs the work that start posted, so the player has prepared and started before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPrepared());
        assertTrue(player.isPlaying());
        // The duration is the fixture's 2000 ms read from mvhd.
        assertEquals(2000, player.getDuration());

        // Advancing the clock by the clip's 2000 ms carries playback to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, completions[0]);
        // After completing, the player is paused and rewound to position 0 rather than stopped.
        assertTrue(player.isPaused());
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void stopLetsTheScreenSleepAndPlayingAgainStartsAFreshPlayer() throws Exception {
        File video = Mp4Fixture.write(new File(context.getCacheDir(), "again.mp4"), 2000, 640, 360, 0);
        DefaultMediaPlayer player = newPlayer();
        player.setDataSource(new PlayUrlInfo(video.getPath(), video.getPath()));
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        // The view keeps the screen on while playing, and the asserts below show it lets the
        // screen sleep after stop.
        assertTrue(player.getPlayerView().getView().getKeepScreenOn());

        player.stop();
        assertFalse(player.getPlayerView().getView().getKeepScreenOn());
        // As VideoPlayComponent does when it plays a clip again: stop, then start at once.
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void proxyPlayerPlaysALocalFileThroughTheCacheProxy() throws Exception {
        File video = Mp4Fixture.write(new File(context.getCacheDir(), "feed.mp4"), 1500, 720, 1280, 0);
        ProxyPlayer player = new ProxyPlayer(context, new TextureVideoSurface(context, new VideoTextureView(context)));
        player.setDataSource(new PlayUrlInfo(video.getPath(), video.getPath()));
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(1500, player.getDuration());
        assertTrue(player.pause());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPaused());
    }

    @Test
    public void proxyPlayerPlaysAnHttpSource() throws Exception {
        // The fixture is written into the test server's root, which the server serves at /web.mp4.
        Mp4Fixture.write(new File(TestApiServer.INSTANCE.getRoot(), "web.mp4"), 1200, 720, 1280, 0);
        String url = TestApiServer.INSTANCE.getUrl() + "/web.mp4";
        ProxyPlayer player = new ProxyPlayer(context, new TextureVideoSurface(context, new VideoTextureView(context)));
        player.setDataSource(new PlayUrlInfo(url, url));
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // 1200 ms is read from the header of the served file.
        assertEquals(1200, player.getDuration());
    }

    @Test
    public void unreadableSourceEndsInError() {
        DefaultMediaPlayer player = newPlayer();
        // A path with no file behind it.
        player.setDataSource(new PlayUrlInfo("/no/such/clip.mp4", "/no/such/clip.mp4"));
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has idled, the player reports error and is not playing.
        assertTrue(player.isError());
        assertFalse(player.isPlaying());
    }

    @Test
    public void aLandscapeClipIsCentreCroppedInAPortraitView() throws Exception {
        // A 16:9 landscape clip of 1920x1080, shown in a 1080x1920 portrait view.
        File video = Mp4Fixture.write(new File(context.getCacheDir(), "wide.mp4"), 1000, 1920, 1080, 0);
        VideoTextureView view = new VideoTextureView(context);
        view.setScaleType(ScaleType.CENTER_CROP);
        DefaultMediaPlayer player = new DefaultMediaPlayer(context, new TextureVideoSurface(context, view));
        // The view gets its portrait size before the surface arrives.
        view.layout(0, 0, 1080, 1920);
        // The system hands the drawn view its surface.
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        // Calling the listener by hand passes the surface and its size as the system would.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);

        player.setDataSource(new PlayUrlInfo(video.getPath(), video.getPath()));
        player.start();
        shadowOf(Looper.getMainLooper()).idle();

        // The picture, stretched to the view, is widened back to 16:9 about the centre: its height fills the view.
        float[] m = new float[9];
        view.getTransform(null).getValues(m);
        // The clip aspect 1920/1080 ≈ 1.778 over the view aspect 1080/1920 = 0.5625 gives ≈ 3.160,
        // the widening applied to x.
        float scale = (1920f / 1080) / (1080f / 1920);
        assertEquals(scale, m[Matrix.MSCALE_X], 1e-3);
        // The y scale stays 1 because the clip's height already fills the view.
        assertEquals(1f, m[Matrix.MSCALE_Y], 1e-6);
        // Scaling x by 3.160 about the view's centre x = 540 shifts it by 540 × (1 − 3.160) ≈
        // −1166.7, which keeps x = 540 in place.
        assertEquals(540 * (1 - scale), m[Matrix.MTRANS_X], 0.5);
    }
}
