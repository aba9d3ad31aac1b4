// Stand-in for the AI detection engine's MTCgStyleResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTCgStyleModule;

public class MTCgStyleResult {
}
