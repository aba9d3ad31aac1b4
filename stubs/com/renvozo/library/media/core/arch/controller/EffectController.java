// Stand-in for the camera SDK's effect controller of an input source.
package com.renvozo.library.media.core.arch.controller;

public interface EffectController {
}
