// Stand-in for the AI detection engine's MTSkinMicroResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule;

public class MTSkinMicroResult {
}
