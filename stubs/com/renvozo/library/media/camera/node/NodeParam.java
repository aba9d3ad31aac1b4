// Stand-in for the camera SDK's node parameter: a pipeline node that a hub builder registers before the hub is built.
package com.renvozo.library.media.camera.node;

public interface NodeParam {
}
