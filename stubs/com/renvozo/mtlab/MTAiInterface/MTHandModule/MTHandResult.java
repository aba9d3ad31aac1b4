// Stand-in for the AI detection engine's MTHandResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTHandModule;

public class MTHandResult {
    public Object[] nails;
}
