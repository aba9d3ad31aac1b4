// Stand-in for the camera SDK's config change listener.
package com.renvozo.library.media.core.config;

public interface ConfigListener {
}
