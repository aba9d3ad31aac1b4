// Stand-in for the AI detection engine's MT3DFaceResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MT3DFaceModule;

public class MT3DFaceResult {
}
