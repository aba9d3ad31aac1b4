// Stand-in for the native effects kernel's option switches: kept in memory.
package com.renvozo.mtee.option;

public class MTEEOptionParams {
    public boolean enableComplexConfigAR;
    public boolean enableFaceliftReplace;
    public boolean enableResetEffectWithFaceDisappears;
    public boolean enableFilterMouthMask;
    public boolean enableMakeupReplace;
    public boolean enableMakeupAlphaForFaceId;
    public boolean enableMutexBodyAndBodylift;
    public boolean enableOnlyCustomPartAlpha;
    public boolean enableFilterAfterAR;
    public boolean enableForceSkinMask;
}
