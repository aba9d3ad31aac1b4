// Stand-in for the camera SDK's (obfuscated) effect state observer node: whether effects apply, and each frame's render state.
package com.renvozo.library.media.camera.m.o;

import com.renvozo.library.media.renderarch.arch.data.c.d;

public interface b_2 {
    void c3(boolean hasEffect);

    void h(d state);
}
