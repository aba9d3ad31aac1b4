package com.renvozo.library.mtmediakit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.renvozo.library.mtmediakit.MediaKitTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTMediaManagerTest {

    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void initCreatesAnEditorThatSetsUpClipsAndExportsThem() throws Exception {
        MTMediaManager manager = MTMediaManager.getInstance();
        MTMediaEditor editor = MediaKitTestKit.start(false);
        assertEquals(MTMediaStatus.INIT, manager.getStatus());

        File source = MediaKitTestKit.setUpClip(editor, "clip.mp4", 2000);
        assertEquals(2000, editor.getDuration());
        assertEquals(MTMediaStatus.SAVE, manager.getStatus());

        File output = new File(cache, "out.mp4");
        assertTrue(MediaKitTestKit.export(editor, output));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(output.toPath()));

        manager.destroyMediaKit();
        assertEquals(MTMediaStatus.CREATE, manager.getStatus());
    }

    @Test
    public void anExportWhoseClipFileIsGoneIsCancelled() throws Exception {
        MTMediaEditor editor = MediaKitTestKit.start(false);
        assertTrue(MediaKitTestKit.setUpClip(editor, "gone.mp4", 1000).delete());

        assertFalse(MediaKitTestKit.export(editor, new File(cache, "none.mp4")));
        assertEquals(MTMediaStatus.PREVIEW, MTMediaManager.getInstance().getStatus());
        MTMediaManager.getInstance().destroyMediaKit();
    }
}
