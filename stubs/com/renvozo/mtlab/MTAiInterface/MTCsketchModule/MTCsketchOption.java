// Stand-in for the AI detection engine's MTCsketchOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTCsketchModule;

public class MTCsketchOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int csketchDoPicNoFace;
    public int csketchDoContour;
    public float csketchHairSparseCoeffi;
    public float csketchBodySparseCoeffi;
}
