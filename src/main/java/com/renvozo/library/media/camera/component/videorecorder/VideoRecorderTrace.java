package com.renvozo.library.media.camera.component.videorecorder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The steps a recording went through, by their step codes, for the recording monitor.
 */
public class VideoRecorderTrace {
    public static final List<String> records = new CopyOnWriteArrayList<>();
}
