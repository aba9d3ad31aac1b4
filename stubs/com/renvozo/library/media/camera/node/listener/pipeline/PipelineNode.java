// Stand-in for the camera SDK's marker of a pipeline node.
package com.renvozo.library.media.camera.node.listener.pipeline;

public interface PipelineNode {
}
