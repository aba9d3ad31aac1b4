// Stand-in for the AI engine's native-library base: there are no native libraries to load here; it counts the loads.
package com.renvozo.mtlab.MTAiInterface.common;

public class MTAiEngineNativeBase {
    private static int loads;

    public MTAiEngineNativeBase() {
        loads++;
    }

    public static int getLoads() {
        return loads;
    }
}
