// Stand-in for the camera SDK's marker of a pipeline node that follows its host view's lifecycle.
package com.renvozo.library.media.camera.nodes.observer;

public interface ViewLifecycleNode {
}
