// Stand-in for the AI detection engine's MTAnimalResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTAnimalModule;

public class MTAnimalResult {
}
