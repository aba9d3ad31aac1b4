/*
 * Extends the task chain built by the base fragment for the "millennium" camera with three more
 * handlers. These are a playback watch over 0 to 9000, a guide gesture over 9000 to 9900, and then
 * a fade out. The gesture window begins at the value where the watch window ends.
 */
package com.renvozo.chic.millennium.fragment;

import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment;
import com.renvozo.chic.basecamera.task.FadeOutTaskHandler;
import com.renvozo.chic.basecamera.task.PlaybackWatchTaskHandler;
import com.renvozo.chic.interceptor.HandlerChain;
import com.renvozo.chic.millennium.guide.GuideGestureTask;

public final class MillenniumCameraFragment extends BaseChicCameraFragment {
    @Override
    public String getConfigType() {
        return "millennium";
    }

    @Override
    public HandlerChain createTaskQueue() {
        HandlerChain chain = super.createTaskQueue();
        chain.addHandler(new PlaybackWatchTaskHandler(0L, 9_000L), 0);
        chain.addHandler(new GuideGestureTask(9_000L, 9_900L), 0);
        chain.addHandler(new FadeOutTaskHandler(1_000L, 500L), 0);
        return chain;
    }
}
