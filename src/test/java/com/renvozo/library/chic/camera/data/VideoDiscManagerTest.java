/*
 * Drives VideoDiscManager through three clips and checks the events it reports through its two
 * callbacks. Record times are handed in with updateRecordTime, and the disc's current duration
 * catches up afterwards, so each update is followed by a poll. Segment durations add up across
 * clips, and the maximum is reported when the next clip is started.
 */
package com.renvozo.library.chic.camera.data;

import static org.junit.Assert.assertEquals;

import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class VideoDiscManagerTest {
    /**
     * Holds events from both listeners in the order they arrive; the assertions compare whole
     * lists, so the order counts.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Tries up to 200 times with 5 ms sleeps, about one second, then asserts, so a timeout fails
     * showing the last duration seen.
     */
    private void waitFor(VideoDiscManager manager, long duration) throws InterruptedException {
        for (int i = 0; i < 200 && manager.getVideoDisc().getCurrentDuration() != duration; i++) {
            Thread.sleep(5);
        }
        assertEquals(duration, manager.getVideoDisc().getCurrentDuration());
    }

    @Test
    public void segmentsAddUpAndTheLimitsAreReported() throws Exception {
        VideoRecordConfig config = new VideoRecordConfig(10f, 1f);
        VideoDiscManager manager = new VideoDiscManager(config, null, new VideoDiscManager.RecordStateCallback() {
            @Override
            public void onMinDurationReached() {
                events.add("min");
            }

            @Override
            public void onMaxDurationReached() {
                events.add("max");
            }
        }, (disc, slipChanged) -> events.add("disc"));

        manager.startRecording("/clips/1.mp4");
        manager.updateRecordTime(1200);
        waitFor(manager, 1200);
        manager.updateRecordTime(1300);
        waitFor(manager, 1300);
        manager.stopShortFilm();
        // Across both updates there is exactly one "min", between the two disc notifications.
        assertEquals(List.of("disc", "min", "disc"), events);

        manager.startRecording("/clips/2.mp4");
        manager.updateRecordTime(9000);
        // The 1300 from the first clip plus the 9000 here gives 10300.
        waitFor(manager, 10300);
        manager.stopShortFilm();

        events.clear();
        manager.startRecording("/clips/3.mp4");
        // events was cleared just before, so this "max" comes from this start call alone.
        assertEquals(List.of("max"), events);
        assertEquals(3, manager.getActionState());
    }
}
