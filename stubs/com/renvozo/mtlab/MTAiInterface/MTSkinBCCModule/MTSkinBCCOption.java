// Stand-in for the AI detection engine's MTSkinBCCOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule;

public class MTSkinBCCOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
