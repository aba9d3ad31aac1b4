// Stand-in for the camera SDK's video mock settings: a video file to play as the camera's input.
package com.renvozo.library.media.core.config.mock;

public class VideoMockParams {
    public String videoPath;
}
