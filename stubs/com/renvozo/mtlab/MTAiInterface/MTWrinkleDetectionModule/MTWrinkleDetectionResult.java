// Stand-in for the AI detection engine's MTWrinkleDetectionResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule;

public class MTWrinkleDetectionResult {
}
