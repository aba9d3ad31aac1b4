// Stand-in for the camera SDK's capture request: the options of one picture capture.
package com.renvozo.library.media.core.arch.capture;

public class CaptureRequest {
    public static class Options {
    }
}
