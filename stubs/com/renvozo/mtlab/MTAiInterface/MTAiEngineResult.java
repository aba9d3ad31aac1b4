// Stand-in for the AI detection engine's result: one field per module, null where nothing was run or found.
package com.renvozo.mtlab.MTAiInterface;

public class MTAiEngineResult {
    public com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult faceResult;
    public com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandResult handResult;
    public com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinResult skinResult;
    public com.renvozo.mtlab.MTAiInterface.MTTeethModule.MTTeethResult teethResult;
    public com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentResult segmentResult;
    public com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DResult dl3dResult;
    public com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairResult denseHairResult;
    public com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneResult bodyInOneResult;
    public com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionRTResult wrinkleDetectionRTResult;
    public com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentResult instanceSegmentResult;
}
