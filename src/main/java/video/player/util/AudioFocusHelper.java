/*
 * Static wrappers around AudioManager: fetching the service, and requesting or abandoning audio
 * focus with a listener the caller keeps.
 */
package video.player.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper {

    static public AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    static public void abandonAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener afChangeListener) {
        audioManager.abandonAudioFocus(afChangeListener);
    }

    /**
     * Asks for transient focus on the music stream and returns true only for
     * AUDIOFOCUS_REQUEST_GRANTED; any other result gives false. Pass the same listener to
     * abandonAudioFocus.
     */
    static public boolean requestAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener afChangeListener) {
        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }
}
