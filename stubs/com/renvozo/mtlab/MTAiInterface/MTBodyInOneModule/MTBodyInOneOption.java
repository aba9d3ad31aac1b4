// Stand-in for the AI detection engine's MTBodyInOneOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule;

public class MTBodyInOneOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int detectPeriod;
    public boolean enforceSingleBox;
    public int boxMultiPerson;
}
