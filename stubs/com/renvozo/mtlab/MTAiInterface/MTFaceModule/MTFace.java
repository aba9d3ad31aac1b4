// Stand-in for the AI detection engine's MTFace (type): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

public class MTFace {
    public java.nio.ByteBuffer lipMaskData;
    public android.graphics.RectF faceBounds;
    public android.graphics.PointF[] facePoints;
    public int ID;
    public int age = -1;
    public int gender = -1;
    public float[] visibility;
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage mouthMask;
    public float[] maskMatrix;
}
