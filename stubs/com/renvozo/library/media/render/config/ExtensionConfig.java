// Stand-in for the camera SDK's hub extension settings.
package com.renvozo.library.media.render.config;

public class ExtensionConfig {
    public void create() {
    }
}
