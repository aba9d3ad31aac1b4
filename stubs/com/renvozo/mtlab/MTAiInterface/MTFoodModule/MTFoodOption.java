// Stand-in for the AI detection engine's MTFoodOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTFoodModule;

public class MTFoodOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
