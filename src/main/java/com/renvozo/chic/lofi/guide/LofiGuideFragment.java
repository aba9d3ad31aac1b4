package com.renvozo.chic.lofi.guide;

import com.renvozo.chic.basecamera.task.FadeOutTaskHandler;
import com.renvozo.chic.basecamera.task.PlaybackWatchTaskHandler;
import com.renvozo.chic.basecamera.task.VideoCheckTaskHandler;
import com.renvozo.chic.interceptor.HandlerChain;
import com.renvozo.chic.lofi.R;
import com.renvozo.chic.online.fragment.OnlineCameraFragment;

public final class LofiGuideFragment extends OnlineCameraFragment {

    @Override
    public int getGuideLayoutRes() {
        return R.layout.lofi_guide_layout;
    }

    @Override
    public String getConfigType() {
        return "lofi";
    }

    /**
     * Handlers are added in order. The gesture range starts at 2000, the value the playback watch
     * ends at. Keep the two in step when tuning.
     */
    @Override
    public HandlerChain createTaskQueue() {
        HandlerChain chain = new HandlerChain();
        chain.addHandler(new VideoCheckTaskHandler(), 0);
        chain.addHandler(new PlaybackWatchTaskHandler(0L, 2000L), 0);
        chain.addHandler(new GuideGestureTask(2_000L, 4_000L), 0);
        chain.addHandler(new FadeOutTaskHandler(1_000L, 500L), 0);
        return chain;
    }
}
