// Stand-in for the AI detection engine's MTSegmentResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

public class MTSegmentResult {
    public MTSegment clothSegment;
    public MTSegment faceContourSkinSegment;
    public MTSegment hairSegment;
    public MTSegment skinSegment;
    public MTSegment wholeBodySegment;
    public MTSegment halfBodySegment;
}
