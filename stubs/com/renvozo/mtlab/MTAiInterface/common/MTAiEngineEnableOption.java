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
    public com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult faceResult;
    public com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule.MTSkinMicroOption skinMicroOption = new com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule.MTSkinMicroOption();
    public com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule.MTSkinBCCOption skinBccOption = new com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule.MTSkinBCCOption();
    public com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderOption shoulderOption = new com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderOption();
    public com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineOption sceneryBoundaryLineOption = new com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineOption();
    public com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule.MTPortraitInpaintingOption portraitInpaintingOption = new com.renvozo.mtlab.MTAiInterface.MTPortraitInpaintingModule.MTPortraitInpaintingOption();
    public com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentOption ornamentOption = new com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentOption();
    public com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialTrackingOption materialTrackingOption = new com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialTrackingOption();
    public com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupOption makeupOption = new com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupOption();
    public com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairOption hairOption = new com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairOption();
    public com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodOption foodOption = new com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodOption();
    public com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationOption anchorGenerationOption = new com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationOption();
    public com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeOption eyelidRealtimeOption = new com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeOption();
    public int[] faceAges;
    public int[] faceGenders;
    public java.util.ArrayList<float[]> visibility;
    public java.util.ArrayList<MTAiEngineImage> mouthMasks;
    public java.util.ArrayList<float[]> maskMatrixs;
    public MTAiEngineImage inpaintingMask;
    public MTAiEngineImage faceContourMask;
}
