// Stand-in for the video engine's listener told when a render view is shown or hidden.
package com.renvozo.mtmvcore.backend.android;

public interface ToggleRenderViewListener {
    void onToggleRenderView(boolean show);
}
