// Stand-in for the AI detection engine's MTEyelidRealtimeResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule;

public class MTEyelidRealtimeResult {
}
