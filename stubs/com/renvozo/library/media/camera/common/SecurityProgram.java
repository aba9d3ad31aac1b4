// Stand-in for the camera SDK's security program that refused the camera: its package name.
package com.renvozo.library.media.camera.common;

public class SecurityProgram {
    public final String packageName;

    public SecurityProgram(String packageName) {
        this.packageName = packageName;
    }
}
