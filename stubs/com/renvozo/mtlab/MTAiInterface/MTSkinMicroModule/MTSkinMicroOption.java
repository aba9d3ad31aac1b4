// Stand-in for the AI detection engine's MTSkinMicroOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule;

public class MTSkinMicroOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
