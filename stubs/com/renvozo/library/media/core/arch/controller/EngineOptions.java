// Stand-in for the camera SDK's engine options: what a hub hands its input engine when it attaches.
package com.renvozo.library.media.core.arch.controller;

public interface EngineOptions {
}
