// Stand-in for the camera SDK's video encoder of a recorder.
package com.renvozo.library.media.encode.video;

public interface VideoEncoder {
}
