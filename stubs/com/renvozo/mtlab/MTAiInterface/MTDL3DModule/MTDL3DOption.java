// Stand-in for the AI detection engine's MTDL3DOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTDL3DModule;

public class MTDL3DOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public boolean bRigging;
    public int DL3DSpeed;
}
