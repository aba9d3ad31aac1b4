// Stand-in for the AI detection engine's MTAnchorGenerationResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule;

public class MTAnchorGenerationResult {
}
