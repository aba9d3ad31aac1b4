package com.renvozo.behaviorhooks;

/**
 * A listener that a hook configuration carries for the privacy-behaviour hooks.
 */
public interface IBehaviorListener {
}
