// Stand-in for the AI detection engine's MTAiEngineEnableOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.common;

public class MTAiEngineEnableOption {
    public com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption faceOption = new com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceOption();
    public com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandOption handOption = new com.renvozo.mtlab.MTAiInterface.MTHandModule.MTHandOption();
    public com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption skinOption = new com.renvozo.mtlab.MTAiInterface.MTSkinModule.MTSkinOption();
    public com.renvozo.mtlab.MTAiInterface.MTTeethModule.MTTeethOption teethOption = new com.renvozo.mtlab.MTAiInterface.MTTeethModule.MTTeethOption();
    public com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption segmentOption = new com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegmentOption();
    public com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption dl3dOption = new com.renvozo.mtlab.MTAiInterface.MTDL3DModule.MTDL3DOption();
    public com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption denseHairOption = new com.renvozo.mtlab.MTAiInterface.MTDenseHairModule.MTDenseHairOption();
    public com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneOption bodyInOneOption = new com.renvozo.mtlab.MTAiInterface.MTBodyInOneModule.MTBodyInOneOption();
    public com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyOption bodyOption = new com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyOption();
    public com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalOption animalOption = new com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalOption();
    public com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleOption cgStyleOption = new com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleOption();
    public com.renvozo.mtlab.MTAiInterface.MTCsketchModule.MTCsketchOption csketchOption = new com.renvozo.mtlab.MTAiInterface.MTCsketchModule.MTCsketchOption();
    public com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption imageRecognitionOption = new com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionOption();
    public com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentOption instanceSegmentOption = new com.renvozo.mtlab.MTAiInterface.MTInstanceSegmentModule.MTInstanceSegmentOption();
    public com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionOption wrinkleDetectionOption = new com.renvozo.mtlab.MTAiInterface.MTWrinkleDetectionModule.MTWrinkleDetectionOption();
    public java.util.ArrayList<android.graphics.PointF[]> facePointsList;
    public android.graphics.RectF[] faceRects;
    public int[] faceIds;
    public MTAiEngineImage hairMask;
    public MTAiEngineImage halfBodyMask;
    public MTAiEngineImage skinMask;
    public int nImageWidth;
    public int nImageHeight;
    public int nImageOrientation;
}
