package com.renvozo.library.media.camera.component.videorecorder.audioprocess;

/**
 * Factory hook that callers use to obtain an AudioProcessor through createProcessor.
 */
public interface AudioProcessorProvider {
    AudioProcessor createProcessor();
}
