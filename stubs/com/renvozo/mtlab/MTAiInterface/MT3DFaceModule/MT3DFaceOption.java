// Stand-in for the AI detection engine's MT3DFaceOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MT3DFaceModule;

public class MT3DFaceOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
