// Stand-in for the camera SDK's marker of a pipeline node that receives detection work.
package com.renvozo.library.media.camera.node;

public interface NodeReceiver {
}
