/*
 * Callbacks that receive the MTMediaPlayer instance on prepare and on release.
 */
package player.callback;

import com.renvozo.mtplayer.MTMediaPlayer;

public interface PlayerLifecycleListener {
    void onPrepared(MTMediaPlayer mp);

    void onRelease(MTMediaPlayer mp);
}
