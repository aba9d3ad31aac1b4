// Stand-in for the AI detection engine's MTTeethOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTTeethModule;

public class MTTeethOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int[] nStrengths;
    public float fDownThreshold;
    public float fUpThreshold;
    public boolean bUseMouthMask;
}
