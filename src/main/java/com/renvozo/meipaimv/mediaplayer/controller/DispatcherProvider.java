/*
 * A listener registry that can also hand out its event dispatcher.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import player.callback.PlayerListenerRegistry;

interface DispatcherProvider extends PlayerListenerRegistry {

    PlaybackEventListener getDispatcher();

}
