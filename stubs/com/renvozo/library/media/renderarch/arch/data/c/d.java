// Stand-in for the camera SDK's (obfuscated) render state of a frame: b tells whether the frame needs live effects.
package com.renvozo.library.media.renderarch.arch.data.c;

public class d {
    public boolean b;
}
