/*
 * Turns an online BaseCameraConfig into the ChicCameraConfig the camera uses.
 */
package com.renvozo.chic.basecamera.config;

import com.renvozo.chic.basecamera.online.config.BaseCameraConfig;

public interface ConfigParser {
    ChicCameraConfig parse(BaseCameraConfig onlineConfig);
}
