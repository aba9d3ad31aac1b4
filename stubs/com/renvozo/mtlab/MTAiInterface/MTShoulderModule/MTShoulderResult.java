// Stand-in for the AI detection engine's MTShoulderResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTShoulderModule;

public class MTShoulderResult {
}
