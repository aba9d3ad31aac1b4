// Stand-in for the AI detection engine's MTSceneryBoundaryLineOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

public class MTSceneryBoundaryLineOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
