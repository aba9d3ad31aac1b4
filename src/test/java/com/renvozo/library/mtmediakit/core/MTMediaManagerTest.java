/*
 * Runs the media kit end to end under Robolectric: starting an editor, setting up clips, exporting
 * and editing, then checking the manager's status and its listener calls. Most tests go through
 * MediaKitTestKit, and each ends with destroyMediaKit so the next test's init starts from a
 * destroyed kit. Under Robolectric's looper, work posted to the main thread waits until the test
 * idles it, so each callback assertion comes after an idle.
 */
package com.renvozo.library.mtmediakit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.renvozo.library.mtmediakit.MediaKitTestKit;
import com.renvozo.library.mtmediakit.detection.FaceDetector;
import com.renvozo.library.mtmediakit.listener.DetectionListener;
import com.renvozo.library.mtmediakit.listener.SimplePlayerListener;
import com.renvozo.library.mtmediakit.model.CropModel;
import com.renvozo.library.mtmediakit.model.EditConfig;
import com.renvozo.library.mtmediakit.model.clip.MTSpeedMediaClip;
import com.renvozo.library.mtmediakit.player.task.SaveProgressTask;
import com.renvozo.library.mtmediakit.widget.CropConfig;
import com.renvozo.meipaimv.Mp4Fixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // For this single untouched clip, the exported file is expected to match the source byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(output.toPath()));

        manager.destroyMediaKit();
        // destroyMediaKit takes the manager's status back to CREATE.
        assertEquals(MTMediaStatus.CREATE, manager.getStatus());
    }

    @Test
    public void aSavesProgressReachesTheListenersProgress() throws Exception {
        MTMediaEditor editor = MediaKitTestKit.start(false);
        MediaKitTestKit.setUpClip(editor, "progress.mp4", 2000);
        // The -1 values mark a callback that never came. An array is used so the anonymous
        // listener can write to it, since captured locals must be effectively final.
        long[] progress = {-1, -1};
        editor.getPlayerController().addPlayerListener(new SimplePlayerListener() {
            @Override
            public void onLoopChanged(long position, long duration) {
                progress[0] = position;
                progress[1] = duration;
            }
        });
        // complete is expected to report the save's end with position and duration both equal to
        // the clip's 2000 ms, delivered on the main looper.
        new SaveProgressTask(null, editor, MTMediaStatus.SAVE).complete();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new long[]{2000, 2000}, progress);
        MTMediaManager.getInstance().destroyMediaKit();
    }

    @Test
    public void anExportWhoseClipFileIsGoneIsCancelled() throws Exception {
        MTMediaEditor editor = MediaKitTestKit.start(false);
        // The delete is asserted so the export really runs against a missing file.
        assertTrue(MediaKitTestKit.setUpClip(editor, "gone.mp4", 1000).delete());

        assertFalse(MediaKitTestKit.export(editor, new File(cache, "none.mp4")));
        // The cancelled export leaves the manager in PREVIEW rather than SAVE.
        assertEquals(MTMediaStatus.PREVIEW, MTMediaManager.getInstance().getStatus());
        MTMediaManager.getInstance().destroyMediaKit();
    }

    @Test
    public void aKitStartedAgainAfterItsDestroyChangesAClipsSpeed() throws Exception {
        // The first editor is set up and destroyed before a second start, so this checks that init
        // works again after destroyMediaKit.
        MediaKitTestKit.setUpClip(MediaKitTestKit.start(false), "before.mp4", 1000);
        MTMediaManager.getInstance().destroyMediaKit();
        MTMediaEditor editor = MediaKitTestKit.start(false);
        MediaKitTestKit.setUpClip(editor, "again.mp4", 2000);

        // The default clip of a set-up video clip is cast to MTSpeedMediaClip so its speed can be
        // changed.
        MTSpeedMediaClip clip = (MTSpeedMediaClip) editor.getClips().get(0).getDefClip();
        clip.setSpeed(2f);
        editor.updateClipSpeed(clip.getClipId());
        // At speed 2 the 2000 ms clip plays in 2000 / 2 = 1000 ms, once updateClipSpeed applies
        // it.
        assertEquals(1000, editor.getDuration());
        MTMediaManager.getInstance().destroyMediaKit();
    }

    @Test
    public void removingOneClipLeavesTheOthers() throws Exception {
        MTMediaEditor editor = MediaKitTestKit.start(false);
        MediaKitTestKit.setUpClips(editor, Mp4Fixture.write(new File(cache, "a.mp4"), 1000, 720, 1280, 0),
                Mp4Fixture.write(new File(cache, "b.mp4"), 2000, 720, 1280, 0));

        // Removing by the first clip's id returns true, and the one clip left is the second file,
        // so the other clip is kept.
        assertTrue(editor.getToggleClipEdit().removeClip(editor.getClips().get(0).getDefClip().getClipId()));
        assertEquals(1, editor.getClips().size());
        assertTrue(editor.getClips().get(0).getDefClip().getPath().endsWith("b.mp4"));
        MTMediaManager.getInstance().destroyMediaKit();
    }

    @Test
    public void aCropViewIsShownInTheProjectView() throws Exception {
        // The editor is built by hand, not through MediaKitTestKit, so the config can carry an
        // EditConfig with the preview view.
        MTMediaManager.getInstance().init(RuntimeEnvironment.getApplication());
        MediaConfig config = new MediaConfig(Robolectric.buildActivity(Activity.class).setup().get());
        FrameLayout preview = new FrameLayout(RuntimeEnvironment.getApplication());
        config.editConfig = new EditConfig(preview);
        MTMediaEditor editor = MTMediaManager.getInstance().createEditor(config);
        MediaKitTestKit.setUpClip(editor, "crop.mp4", 1000);

        editor.getPlayerController().updateCropWidget(new CropModel(), 1f, new CropConfig());
        // The crop widget is expected to be added to the preview as its only child.
        assertEquals(1, preview.getChildCount());
        MTMediaManager.getInstance().destroyMediaKit();
    }

    @Test
    public void aFaceDetectionEventReachesTheDetectionListener() throws Exception {
        MTMediaManager manager = MTMediaManager.getInstance();
        MediaKitTestKit.setUpClip(MediaKitTestKit.start(false), "face.mp4", 1000);
        long[] detected = {-1};
        // An instance initializer in the anonymous subclass sets the callback field before
        // initDetector runs.
        FaceDetector detector = new FaceDetector(manager) {{
            callback = new DetectionListener() {
                public void onDetectionState(int status) { }
                public void onDetectionResult(long index, FaceResult[] faces, FaceResult[] newFaces) { detected[0] = index; }
            };
        }};
        detector.initDetector(manager);
        // The second argument is expected to come back as the result index, which is 40 here.
        detector.onDetectEvent(2, 40);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, detected[0]);
        detector.release();
        manager.destroyMediaKit();
    }
}
