// Stand-in for the AI detection engine's MTBodyOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTBodyModule;

public class MTBodyOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public float smooth_sigma;
    public int smooth_type;
}
