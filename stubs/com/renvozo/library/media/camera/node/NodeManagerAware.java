// Stand-in for the camera SDK's marker of a pipeline node that knows its node manager.
package com.renvozo.library.media.camera.node;

public interface NodeManagerAware {
}
