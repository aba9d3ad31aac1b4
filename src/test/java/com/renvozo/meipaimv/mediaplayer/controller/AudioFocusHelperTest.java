/*
 * Drives AudioFocusHelper against Robolectric's shadow AudioManager, which records the last focus
 * request and the last abandoned listener. The first test checks that releasing abandons focus
 * only after a granted request. It shows this because a refused request leaves another helper as
 * the last one abandoned. The second test checks that a permanent loss reported to the helper
 * makes it request focus again with itself as the listener.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioFocusHelperTest {
    @Test
    public void releasesOnlyFocusItHolds() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        AudioFocusHelper helper = new AudioFocusHelper(context);

        helper.releaseFocus();
        // Nothing has been requested yet, so releasing abandons nothing.
        assertNull(audio.getLastAbandonedAudioFocusListener());

        helper.requestFocus();
        // The helper passes itself as the focus change listener.
        assertSame(helper, audio.getLastAudioFocusRequest().listener);
        helper.releaseFocus();
        assertSame(helper, audio.getLastAbandonedAudioFocusListener());

        AudioFocusHelper other = new AudioFocusHelper(context);
        other.requestFocus();
        other.releaseFocus();
        // Only the next request is refused: the shadow answers the helper's request below with
        // AUDIOFOCUS_REQUEST_FAILED.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        helper.requestFocus();
        helper.releaseFocus();
        // other was the last listener abandoned before helper's refused request, so it must still
        // be the last one after helper releases.
        assertSame("a refused request leaves nothing to abandon", other, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void takesFocusBackAfterAnotherAppTakesItForGood() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAudioManager audio = shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        AudioFocusHelper helper = new AudioFocusHelper(context);
        helper.requestFocus();
        ShadowAudioManager.AudioFocusRequest first = audio.getLastAudioFocusRequest();

        // AUDIOFOCUS_LOSS is the permanent loss rather than a transient one, and the helper
        // answers with a fresh request, a different object from first.
        helper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertNotSame(first, audio.getLastAudioFocusRequest());
        assertSame(helper, audio.getLastAudioFocusRequest().listener);
    }
}
