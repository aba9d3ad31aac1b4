// Stand-in for the AI detection engine's MTMaterialTrackingResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule;

public class MTMaterialTrackingResult {
}
