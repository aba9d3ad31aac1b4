// Stand-in for the AI detection engine's MTImageRecognitionOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule;

public class MTImageRecognitionOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public int deviceType;
    public int labelLevel;
}
