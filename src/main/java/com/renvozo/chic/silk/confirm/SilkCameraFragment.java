/*
 * Camera fragment for the silk config type that adds a video guide task and a fade-out task to the
 * base task chain, both at position 0.
 */
package com.renvozo.chic.silk.confirm;

import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment;
import com.renvozo.chic.basecamera.task.FadeOutTaskHandler;
import com.renvozo.chic.interceptor.HandlerChain;
import com.renvozo.chic.silk.playback.VideoGuideTask;

public final class SilkCameraFragment extends BaseChicCameraFragment {
  @Override
  public String getConfigType() {
    return "silk";
  }

  @Override
  public HandlerChain createTaskQueue() {
    HandlerChain handlerChain = super.createTaskQueue();
    handlerChain.addHandler(new VideoGuideTask(100, 700), 0);
    // This goes in after VideoGuideTask at the same position, so swapping the two calls changes
    // their order in the chain.
    handlerChain.addHandler(new FadeOutTaskHandler(100, 500), 0);
    return handlerChain;
  }
}
