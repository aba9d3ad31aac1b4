/*
 * AR effect configuration that picks which plist file to load based on the video mode.
 */
package com.renvozo.chic.art.config;

import com.renvozo.chic.basecamera.config.EffectConfig;

public final class ArEffectBase extends EffectConfig {
    public ArEffectBase(boolean newVersion) {
        super(newVersion);
    }

    @Override
    public String getConfigFileName(int videoMode) {
        // Mode 2 prefers the mediaKit file and falls back when it does not exist. For example,
        // mode 2 without that file, or any other mode, returns configuration_ar.plist.
        String fileName = videoMode == 2 ? "configuration_ar_mediaKit.plist" : "configuration_ar.plist";
        if (!isConfigExists(fileName)) {
            fileName = "configuration_ar.plist";
        }
        return fileName;
    }
}
