// Stand-in for the AI detection engine's MTDenseHairResult (result): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTDenseHairModule;

public class MTDenseHairResult {
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage denseHairCropImage;
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage p2pDataImage;
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage p2pMaskImage;
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage sparseCropImage;
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage sparseFaceImage;
    public com.renvozo.mtlab.MTAiInterface.common.MTAiEngineImage sparseHairMaskImage;
    public int denseHairTextureId;
    public int sparseTextureId;
    public float factorHeight;
}
