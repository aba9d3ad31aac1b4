// Stand-in for the AI detection engine's MTTeethResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTTeethModule;

public class MTTeethResult {
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage image;
    public int[] strengths;
}
