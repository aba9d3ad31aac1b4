/*
 * Chooses the AR effect configuration plist for a scene: scene 2 asks for the media-kit file and
 * every other scene asks for the plain one.
 */
package com.renvozo.chic.silk.config;

import com.renvozo.chic.basecamera.config.EffectConfig;

public final class SilkCameraArConfig extends EffectConfig {
  private final static String AR_CONFIG_MEDIA_KIT = "configuration_ar_mediaKit.plist";
  private final static String AR_CONFIG = "configuration_ar.plist";

  public SilkCameraArConfig(boolean disableForHost) {
    super(disableForHost);
  }

  @Override
  public String getConfigFileName(int sceneId) {
    String fileName;
    if (sceneId == 2) {
      fileName = AR_CONFIG_MEDIA_KIT;
    } else {
      fileName = AR_CONFIG;
    }
    // If the chosen file is missing, AR_CONFIG is returned without a check, so scene 2 without the
    // media-kit file yields configuration_ar.plist.
    if (isConfigExists(fileName)) {
      return fileName;
    }
    return AR_CONFIG;
  }
}
