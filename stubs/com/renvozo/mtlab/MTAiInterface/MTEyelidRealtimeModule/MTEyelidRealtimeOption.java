// Stand-in for the AI detection engine's MTEyelidRealtimeOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule;

public class MTEyelidRealtimeOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int modelType;
}
