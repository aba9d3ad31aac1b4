// Stand-in for the native video engine's preview host (not served): hands out its graphics backend.
package com.renvozo.mtmvcore.backend.android;

public class AndroidApplication {
    private final AndroidGraphics graphics = new AndroidGraphics();

    public AndroidGraphics getGraphics() {
        return graphics;
    }
}
