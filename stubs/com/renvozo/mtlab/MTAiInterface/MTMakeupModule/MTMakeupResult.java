// Stand-in for the AI detection engine's MTMakeupResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTMakeupModule;

public class MTMakeupResult {
}
