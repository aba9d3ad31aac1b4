// Stand-in for the camera SDK's source controller: one input source of a hub's pipeline.
package com.renvozo.library.media.render.arch.source;

public interface SourceController {
}
