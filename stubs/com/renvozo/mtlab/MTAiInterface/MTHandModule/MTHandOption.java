// Stand-in for the AI detection engine's MTHandOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTHandModule;

public class MTHandOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int maxHandNum;
    public int maxNailNum;
}
