package com.renvozo.library.mtmediakit.ar.manager;

/**
 * The AR effect manager.
 */
public class EffectManager {
}
