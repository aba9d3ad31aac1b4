// Stand-in for the AI detection engine's MTHairOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTHairModule;

public class MTHairOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
