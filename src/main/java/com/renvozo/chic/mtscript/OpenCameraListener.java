/*
 * Single callback that receives an OpenCameraScript.Model.
 */
package com.renvozo.chic.mtscript;

public interface OpenCameraListener {
    void onOpenCamera(OpenCameraScript.Model model);
}
