// Stand-in for the AI detection engine's MTPortraitInpaintingResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule;

public class MTPortraitInpaintingResult {
}
