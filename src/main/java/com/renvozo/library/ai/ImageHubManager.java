package com.renvozo.library.ai;

import androidx.annotation.Nullable;

import com.renvozo.library.chic.camera.state.StateSnapshot;
import com.renvozo.library.media.camera.hub.HubComponents;

/**
 * Keeps the camera's hub components and its effect state from the last time the camera attached
 * them, so that a picture processed away from the camera (an album import on the confirm page)
 * gets the same effect. Both are null until attached and after release.
 */
public class ImageHubManager {
    private static final ImageHubManager INSTANCE = new ImageHubManager();

    private HubComponents hubConfig;
    private StateSnapshot settings;

    public static ImageHubManager getInstance() {
        return INSTANCE;
    }

    public void attach(@Nullable HubComponents hubConfig, @Nullable StateSnapshot settings) {
        this.hubConfig = hubConfig;
        this.settings = settings;
    }

    public void release() {
        hubConfig = null;
        settings = null;
    }

    @Nullable
    public HubComponents getHubConfig() {
        return hubConfig;
    }

    @Nullable
    public StateSnapshot getSettings() {
        return settings;
    }
}
