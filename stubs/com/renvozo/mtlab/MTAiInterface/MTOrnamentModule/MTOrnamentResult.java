// Stand-in for the AI detection engine's MTOrnamentResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTOrnamentModule;

public class MTOrnamentResult {
}
