// Stand-in for the AI detection engine's MTHairResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTHairModule;

public class MTHairResult {
}
