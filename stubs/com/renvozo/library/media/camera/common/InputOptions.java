// Stand-in for the camera SDK's options of an image hub's input: the picture's orientation.
package com.renvozo.library.media.camera.common;

public class InputOptions {
    public int orientation;
}
