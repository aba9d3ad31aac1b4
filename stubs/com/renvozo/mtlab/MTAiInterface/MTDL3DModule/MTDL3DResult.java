// Stand-in for the AI detection engine's MTDL3DResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTDL3DModule;

public class MTDL3DResult {
    public Object[] dl3ds;
}
