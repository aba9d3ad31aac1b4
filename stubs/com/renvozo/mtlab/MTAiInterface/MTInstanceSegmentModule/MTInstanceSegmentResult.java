// Stand-in for the AI detection engine's MTInstanceSegmentResult (result): the instance masks found.
package com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule;

public class MTInstanceSegmentResult {
    public com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment[] segments;
}
