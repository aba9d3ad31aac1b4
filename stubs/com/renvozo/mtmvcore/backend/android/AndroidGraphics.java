// Stand-in for the native video engine's graphics backend (not served): runs draw actions on the thread that asks.
package com.renvozo.mtmvcore.backend.android;

public class AndroidGraphics {
    public void syncRunInDrawAction(Runnable action) {
        action.run();
    }
}
