/*
 * Reports the "art" config type and builds its task chain from the inherited chain plus a
 * gesture-guide handler and a fade-out handler. Both new handlers are passed position 0.
 */
package com.renvozo.chic.art.fragment;

import com.renvozo.chic.art.guide.GestureGuideTask;
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment;
import com.renvozo.chic.basecamera.task.FadeOutTaskHandler;
import com.renvozo.chic.interceptor.HandlerChain;

public final class ArtCameraFragment extends BaseChicCameraFragment {

    @Override
    public String getConfigType() {
        return "art";
    }

    @Override
    public HandlerChain createTaskQueue() {
        // The base chain is built first, so the handlers added below are placed relative to the
        // handlers it already holds.
        HandlerChain handlerChain = super.createTaskQueue();
        handlerChain.addHandler(new GestureGuideTask(100L, 1160L), 0);
        // This is added after the guide handler at the same position 0, so if addHandler inserts
        // at the given index, the fade-out handler ends up ahead of the guide.
        handlerChain.addHandler(new FadeOutTaskHandler(1000L, 500L), 0);
        return handlerChain;
    }
}
