// Stand-in for the AI detection engine's MTDenseHairOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTDenseHairModule;

public class MTDenseHairOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public float factorHeight;
    public float value_slider;
    public float hairlineCutRegionLeftTopX;
    public float hairlineCutRegionLeftTopY;
    public float hairlineCutRegionRightBottomX;
    public float hairlineCutRegionRightBottomY;
}
