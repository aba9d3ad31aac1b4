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
    public com.renvozo.mtlab.MTAiInterface.MTAnchorGenerationModule.MTAnchorGenerationResult anchorGenerationResult;
    public com.renvozo.mtlab.MTAiInterface.MTAnimalModule.MTAnimalResult animalResult;
    public com.renvozo.mtlab.MTAiInterface.MTEyelidRealtimeModule.MTEyelidRealtimeResult eyelidRealtimeResult;
    public com.renvozo.mtlab.MTAiInterface.MTFoodModule.MTFoodResult foodResult;
    public com.renvozo.mtlab.MTAiInterface.MTHairModule.MTHairResult hairResult;
    public com.renvozo.mtlab.MTAiInterface.MTImageRecognitionModule.MTImageRecognitionResult imageRecognitionResult;
    public com.renvozo.mtlab.MTAiInterface.MTMakeupModule.MTMakeupResult makeupResult;
    public com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule.MTMaterialTrackingResult materialResult;
    public com.renvozo.mtlab.MTAiInterface.MTOrnamentModule.MTOrnamentResult ornamentResult;
    public com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule.MTSceneryBoundaryLineResult sceneryBoundaryLineResult;
    public com.renvozo.mtlab.MTAiInterface.MTShoulderModule.MTShoulderResult shoulderResult;
    public com.renvozo.mtlab.MTAiInterface.MTSkinBCCModule.MTSkinBCCResult skinBCCResult;
    public com.renvozo.mtlab.MTAiInterface.MTSkinMicroModule.MTSkinMicroResult skinMicroResult;
    public com.renvozo.mtlab.MTAiInterface.MTBodyModule.MTBodyResult bodyResult;
    public com.renvozo.mtlab.MTAiInterface.MTCgStyleModule.MTCgStyleResult cgStyleResult;
}
