// Stand-in for the AI detection engine's MTSkinOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSkinModule;

public class MTSkinOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
