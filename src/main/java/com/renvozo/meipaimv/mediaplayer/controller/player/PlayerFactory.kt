/*
 * Builds a PlayerController by pairing a new MTMediaPlayer with a new AudioFocusHelper for the
 * given context, so each call gets its own player and focus helper.
 */
package com.renvozo.meipaimv.mediaplayer.controller.player

import android.content.Context
import com.renvozo.meipaimv.mediaplayer.controller.AudioFocusHelper
import com.renvozo.mtplayer.MTMediaPlayer

object PlayerFactory {

    @JvmStatic
    fun create(context: Context): PlayerController {
        val audioFocusManager = AudioFocusHelper(context)
        val mediaPlayer = MTMediaPlayer()
        return MTPlayerAdapter(mediaPlayer, audioFocusManager)
    }
}
