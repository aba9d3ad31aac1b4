// Stand-in for the AI detection engine's MTAnchorGenerationOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule;

public class MTAnchorGenerationOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
