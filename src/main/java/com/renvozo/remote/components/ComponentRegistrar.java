package com.renvozo.remote.components;

import java.util.List;

/**
 * Declares the components a library contributes to the remote app's container.
 */
public interface ComponentRegistrar {
    List<Component<?>> getComponents();
}
