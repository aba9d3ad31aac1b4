// Stand-in for the AI detection engine's MTSceneryBoundaryLineResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

public class MTSceneryBoundaryLineResult {
}
