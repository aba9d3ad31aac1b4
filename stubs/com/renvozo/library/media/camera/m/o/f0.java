// Stand-in for the camera SDK's (obfuscated) camera permission observer node: the camera was refused by unknown (P) or by listed (b0) security programs.
package com.renvozo.library.media.camera.m.o;

import com.renvozo.library.media.camera.common.SecurityProgram;
import com.renvozo.library.media.camera.node.NodeObserver;

import java.util.List;

public interface f0 extends NodeObserver {
    void P();

    void b0(List<SecurityProgram> programs);
}
