// Stand-in for the AI detection engine's MTShoulderOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTShoulderModule;

public class MTShoulderOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
