// Stand-in for the AI detection engine's MTSegment (type): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

public class MTSegment {
    public java.nio.ByteBuffer maskDataBuffer;
    public int width;
    public int height;
    public int stride;
    public int format;
}
