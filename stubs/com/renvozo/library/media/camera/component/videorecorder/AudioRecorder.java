// Stand-in for the camera SDK's audio recorder: its callback of the recording's audio.
package com.renvozo.library.media.camera.component.videorecorder;

public class AudioRecorder {
    public interface AudioRecordCallback {
        void onAudioRecordStart();

        void onAudioRecordStop();

        void onAudioRecordError();

        void onAudioData(byte[] data, int offset, int length);
    }
}
