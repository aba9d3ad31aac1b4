// Stand-in for the AI detection engine's MTAnimalOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTAnimalModule;

public class MTAnimalOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
}
