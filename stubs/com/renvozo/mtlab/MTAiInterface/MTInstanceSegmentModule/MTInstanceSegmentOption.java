// Stand-in for the AI detection engine's MTInstanceSegmentOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule;

public class MTInstanceSegmentOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
