// Stand-in for the camera SDK's (obfuscated) device orientation observer node: L gets the new orientation, k the old one.
package com.renvozo.library.media.camera.m.o;

public interface h0 {
    void L(int orientation);

    void k(int orientation);
}
