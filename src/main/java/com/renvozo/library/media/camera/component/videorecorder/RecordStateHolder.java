package com.renvozo.library.media.camera.component.videorecorder;

import com.renvozo.library.media.camera.component.videorecorder.audioprocess.AudioProcessorProvider;

/**
 * The recording state a hub keeps beside its recorder: the audio tempo processing that a
 * speed-changed recording with sound needs.
 */
public class RecordStateHolder {
    private AudioProcessorProvider audioTempoFactory;

    public AudioProcessorProvider getAudioTempoFactory() {
        return audioTempoFactory;
    }

    public void setAudioTempoFactory(AudioProcessorProvider audioTempoFactory) {
        this.audioTempoFactory = audioTempoFactory;
    }
}
