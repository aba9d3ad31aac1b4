// Stand-in for the AI detection engine's MTMakeupOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTMakeupModule;

public class MTMakeupOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
