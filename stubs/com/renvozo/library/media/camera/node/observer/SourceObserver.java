// Stand-in for the camera SDK's source observer of a hub's record bindings.
package com.renvozo.library.media.camera.node.observer;

public interface SourceObserver {
}
