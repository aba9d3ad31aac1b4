// Stand-in for the AI detection engine's MTOrnamentOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

public class MTOrnamentOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
