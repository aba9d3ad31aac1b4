// Stand-in for the AI detection engine's MTSkinBCCResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule;

public class MTSkinBCCResult {
}
