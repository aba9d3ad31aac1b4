// Stand-in for the AI detection engine's MTPortraitInpaintingOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule;

public class MTPortraitInpaintingOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
