// Stand-in for the AI detection engine's MTFaceOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

public class MTFaceOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public boolean meshGeneration;
    public float minimalFace;
    public int faceQualityFilterMode;
    public boolean asyncFd;
    public int maxFaceNum;
    public int fdIntervalFrame;
    public float fastMinimalFace;
    public int fastFdInterval;
    public static class MTFdFaFaceData { public int faceId; public android.graphics.RectF faceBounds; public android.graphics.PointF[] facePoints; }
    public java.util.ArrayList<MTFdFaFaceData> fdfaFaceDatas;
    public boolean asyncFr;
}
