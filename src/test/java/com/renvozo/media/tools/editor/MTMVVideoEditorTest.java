/*
 * Checks the video editor against header-only MP4 files written by Mp4Fixture. The first test
 * opens a 2.5 s clip stored at 1920x1080 with a 90-degree rotation and reads its duration,
 * rotation, shown size and frame rate. It then cuts the clip with a listener that records each
 * progress event, and expects the output to equal the source byte for byte. The second test
 * expects a missing path and a text file to fail to open. It also expects the editor to report
 * width 0 afterwards, a cut with nothing open to fail, and the text file to need transcoding.
 */
package com.renvozo.media.tools.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.renvozo.meipaimv.Mp4Fixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MTMVVideoEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsARotatedVideoAndCutsItWithProgress() throws Exception {
        // The arguments are duration 2500 ms, stored width 1920, height 1080 and rotation 90,
        // which the fixture writes into mvhd and the track header's matrix.
        File video = Mp4Fixture.write(new File(context.getCacheDir(), "portrait.mp4"), 2500, 1920, 1080, 90);
        MTMVVideoEditor editor = VideoEditorFactory.createVideoEditor(context);
        assertTrue(editor.open(video.getPath()));
        assertTrue(editor.isAvailable());
        assertEquals(2.5, editor.getVideoDuration(), 1e-9);
        assertEquals(90, editor.getVideoRotation());
        // With a 90-degree rotation the shown size swaps the stored one, so 1920x1080 is shown as
        // 1080 wide and 1920 high.
        assertEquals(1080, editor.getShowWidth());
        assertEquals(1920, editor.getShowHeight());
        // The fixture's track has 30 samples, and over 2.5 s that is 30 / 2.5 = 12 frames a
        // second.
        assertEquals(12f, editor.getAverFrameRate(), 1e-3);
        assertFalse(MTMVVideoEditor.needTranscodeVideo(video.getPath()));

        List<String> events = new ArrayList<>();
        editor.setListener(new MTMVVideoEditor.ProgressListener() {
            public void onBegan(MTMVVideoEditor e) { events.add("began"); }
            public void onProgress(MTMVVideoEditor e, double cur, double sum) { events.add("progress"); }
            public void onEnded(MTMVVideoEditor e) { events.add("ended"); }
            public void onCanceled(MTMVVideoEditor e) { events.add("canceled"); }
            public void onFailed(MTMVVideoEditor e, double cur, double sum) { events.add("failed"); }
        });
        EditRequest request = new EditRequest();
        request.outputPath = new File(context.getCacheDir(), "cut.mp4").getPath();
        request.bitrate = 4_000_000;
        assertTrue(editor.cutVideo(request));
        // Only the final event is asserted; the events before it are recorded but not checked.
        assertEquals("ended", events.get(events.size() - 1));
        assertEquals(4_000_000, editor.getVideoOutputBitrate());
        // The fixture holds no mdat box, and the test expects the cut to reproduce the source file
        // exactly.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(request.outputPath).toPath()));
        editor.close();
        editor.release();
    }

    @Test
    public void refusesWhatIsNotAnOpenVideo() throws Exception {
        MTMVVideoEditor editor = VideoEditorFactory.obtainVideoEditor(context);
        assertFalse(editor.open(new File(context.getCacheDir(), "missing.mp4").getPath()));
        File text = new File(context.getCacheDir(), "note.mp4");
        Files.write(text.toPath(), "not a video".getBytes());
        assertFalse(editor.open(text.getPath()));
        assertEquals(0, editor.getVideoWidth());
        EditRequest request = new EditRequest();
        request.outputPath = new File(context.getCacheDir(), "out.mp4").getPath();
        assertFalse(editor.cutVideo(request));
        // The text file that failed to open is judged to need transcoding, unlike the fixture clip
        // in the first test.
        assertTrue(MTMVVideoEditor.needTranscodeVideo(text.getPath()));
    }
}
