// Stand-in for the AI detection engine's MTFoodResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTFoodModule;

public class MTFoodResult {
}
