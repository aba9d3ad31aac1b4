// Stand-in for the AI detection engine's MTCgStyleOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTCgStyleModule;

public class MTCgStyleOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int deviceType;
    public boolean useBigModel;
}
