package com.renvozo.library.mtmediakit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.renvozo.library.mtmediakit.listener.SimplePlayerListener;
import com.renvozo.library.mtmediakit.model.clip.MTMediaClip;
import com.renvozo.library.mtmediakit.model.clip.MTVideoClip;
import com.renvozo.meipaimv.Mp4Fixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTMediaManagerTest {

    @Test
    public void initCreatesAnEditorThatSetsUpClipsAndExportsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MTMediaManager manager = MTMediaManager.getInstance();
        manager.init(app);
        assertEquals(MTMediaStatus.CREATE, manager.getStatus());

        MediaConfig config = new MediaConfig(activity);
        config.editModel.setWidth(720);
        config.editModel.setHeight(1280);
        MTMediaEditor editor = manager.createEditor(config);
        assertEquals(MTMediaStatus.INIT, manager.getStatus());

        File source = Mp4Fixture.write(new File(app.getCacheDir(), "clip.mp4"), 2000, 720, 1280, 0);
        MTVideoClip clip = new MTVideoClip();
        clip.setPath(source.getPath());
        editor.getTimelineManager().prepareClip(clip);
        List<MTMediaClip> clips = new ArrayList<>();
        clips.add(new MTMediaClip(clip));
        editor.setupClips(clips, true);
        assertEquals(2000, editor.getDuration());
        assertEquals(MTMediaStatus.SAVE, manager.getStatus());

        final boolean[] done = new boolean[1];
        // EventHelper reports a finished save through onPause.
        editor.getPlayerController().addPlayerListener(new SimplePlayerListener() {
            @Override
            public void onPause() {
                done[0] = true;
            }
        });
        File output = new File(app.getCacheDir(), "out.mp4");
        editor.setProjectPath(output.getPath());
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done[0]);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(output.toPath()));

        manager.destroyMediaKit();
        assertEquals(MTMediaStatus.CREATE, manager.getStatus());
    }

    @Test
    public void anExportWhoseClipFileIsGoneIsCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MTMediaManager manager = MTMediaManager.getInstance();
        manager.init(app);
        MediaConfig config = new MediaConfig(Robolectric.buildActivity(Activity.class).setup().get());
        config.editModel.setWidth(720);
        config.editModel.setHeight(1280);
        MTMediaEditor editor = manager.createEditor(config);
        File source = Mp4Fixture.write(new File(app.getCacheDir(), "gone.mp4"), 1000, 720, 1280, 0);
        MTVideoClip clip = new MTVideoClip();
        clip.setPath(source.getPath());
        editor.getTimelineManager().prepareClip(clip);
        List<MTMediaClip> clips = new ArrayList<>();
        clips.add(new MTMediaClip(clip));
        editor.setupClips(clips, true);
        assertTrue(source.delete());

        final boolean[] cancelled = new boolean[1];
        // EventHelper reports a cancelled save through onPrepared.
        editor.getPlayerController().addPlayerListener(new SimplePlayerListener() {
            @Override
            public void onPrepared() {
                cancelled[0] = true;
            }
        });
        File output = new File(app.getCacheDir(), "none.mp4");
        editor.setProjectPath(output.getPath());
        for (int i = 0; i < 200 && !cancelled[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(cancelled[0]);
        assertEquals(MTMediaStatus.PREVIEW, manager.getStatus());
        manager.destroyMediaKit();
    }
}
