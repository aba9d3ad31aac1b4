// Stand-in for the AI detection engine's MTBodyInOneResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule;

public class MTBodyInOneResult {
    public Object[] body;
}
