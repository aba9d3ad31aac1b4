// Stand-in for the camera SDK's software audio tempo module: it is not available here, so asking it for a processor fails.
package com.renvozo.library.media.camera.component.videorecorder.audio;

import com.renvozo.library.media.camera.component.videorecorder.audioprocess.AudioProcessor;
import com.renvozo.library.media.camera.component.videorecorder.audioprocess.AudioProcessorProvider;

public class AudioTempoFactoryImpl implements AudioProcessorProvider {
    @Override
    public AudioProcessor createProcessor() {
        throw new UnsupportedOperationException("the audio tempo module is not available");
    }
}
