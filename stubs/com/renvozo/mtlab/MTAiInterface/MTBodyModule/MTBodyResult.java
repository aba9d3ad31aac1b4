// Stand-in for the AI detection engine's MTBodyResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTBodyModule;

public class MTBodyResult {
}
