// Stand-in for the AI detection engine's MTMaterialTrackingOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule;

public class MTMaterialTrackingOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
