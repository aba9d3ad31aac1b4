// Stand-in for the AI detection engine's MTSkinResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSkinModule;

public class MTSkinResult {
    public Object[] skins;
}
