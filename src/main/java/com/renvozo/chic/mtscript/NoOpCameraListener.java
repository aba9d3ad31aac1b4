/*
 * Implements the open-camera callback with an empty body, so requests are ignored.
 */
package com.renvozo.chic.mtscript;

public class NoOpCameraListener implements OpenCameraListener {
    @Override
    public void onOpenCamera(OpenCameraScript.Model model) {

    }
}
