package com.renvozo.library.media.camera.common;

/**
 * The camera parameters that a change of display format reports.
 */
public class DisplayFormat {
}
