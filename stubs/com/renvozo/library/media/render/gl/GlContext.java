// Stand-in for the GL render engine's context handle, handed to engine listeners when it starts.
package com.renvozo.library.media.render.gl;

public class GlContext {
}
