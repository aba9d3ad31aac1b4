// Stand-in for the AI detection engine's MTWrinkleDetectionOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule;

public class MTWrinkleDetectionOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int dilationEyeLeft;
    public int dilationEyeRight;
    public boolean adapteImage2Viedo;
}
