package com.renvozo.libmtsns.framwork.i;

import com.renvozo.libmtsns.core.result.PlatformResult;

/**
 * Hears what a platform's share or auth request did: progress, cancel and the result.
 */
public abstract class PlatformListener {
    public void onProgress(SnsPlatform platform, int progress, int max) {
    }

    public void onCancel(SnsPlatform platform, int type) {
    }

    public abstract void onResult(SnsPlatform platform, int type, PlatformResult result, Object... args);
}
