/*
 * EffectConfig subclass that adds nothing and only passes needDownload to the parent constructor.
 */
package com.renvozo.chic.online.config;

import com.renvozo.chic.basecamera.config.EffectConfig;

public final class OnlineConfig extends EffectConfig {

    public OnlineConfig(boolean needDownload) {
        super(needDownload);
    }
}
