// Stand-in for the camera SDK's render output resource that a camera input draws into.
package com.renvozo.library.media.render.arch.output.resource;

public class RenderResource {
}
