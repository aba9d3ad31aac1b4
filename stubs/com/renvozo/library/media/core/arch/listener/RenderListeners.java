// Stand-in for the camera SDK's render listener types: the listeners a hub hands its input engine, in order.
package com.renvozo.library.media.core.arch.listener;

public class RenderListeners {
    public interface RenderListener {
    }
}
