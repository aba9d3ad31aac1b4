// Stand-in for the camera SDK's named config contract.
package com.renvozo.library.media.core.config;

public interface Configurable {
    void setConfigName(String name);

    String getConfigType();
}
