// Stand-in for the camera SDK's timestamp observer: a render node told the time its hub was built.
package com.renvozo.library.media.camera.node.observer;

public interface TimestampObserver {
    void onTimestamp(long timestamp);
}
