// Stand-in for the AI detection engine's MTSegmentOption (option): plain fields, filled by the engine stand-in from its input.
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

public class MTSegmentOption extends com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption {
    public boolean rtNeedCpuData;
    public int maskWidth;
    public int maskHeight;
    public boolean enableFaceCrop;
    public static class MTSegmentModuleMode { public static final int MTSegmentModuleMode_HALFBODY = 1; public static final int MTSegmentModuleMode_HAIR = 2; public static final int MTSegmentModuleMode_SKY = 3; }
    private final java.util.Map<Integer, String> shaderPaths = new java.util.HashMap<>();
    public void SetShaderFilePath(int mode, String path) { shaderPaths.put(mode, path); }
}
