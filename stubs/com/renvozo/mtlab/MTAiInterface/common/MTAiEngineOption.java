// Stand-in for the AI detection engine's MTAiEngineOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.common;

public class MTAiEngineOption {
    public long option;
    public int mode;
    public void clearOption() { option = 0; }
}
