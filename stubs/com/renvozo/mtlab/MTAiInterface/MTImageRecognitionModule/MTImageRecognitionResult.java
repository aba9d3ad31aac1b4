// Stand-in for the AI detection engine's MTImageRecognitionResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule;

public class MTImageRecognitionResult {
}
