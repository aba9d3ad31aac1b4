// Stand-in for the AI detection engine's input frame: the images handed to one detection run.
package com.renvozo.mtlab.MTAiInterface.common;

public class MTAiEngineFrame {
    public MTAiEngineImage colorImage;
    public MTAiEngineImage p2pAlpha;
    public boolean firstFrame;

    public void clearFrame() {
        colorImage = null;
        p2pAlpha = null;
    }
}
