package com.renvozo.library.appcia.launch;

public interface LaunchTracker {

    // Reading Companion.INSTANCE forces the companion to be initialized with the interface
    boolean COMPANION_LOADED = loadCompanion();

    /**
     * Only the side effect of reading INSTANCE matters; the local is unused and the result is
     * always true.
     */
    static boolean loadCompanion() {
        Companion companion = Companion.INSTANCE;
        return true;
    }

    void setChannel(String channel);

    void setEnabled(boolean isEnabled);

    void start();

    final class Companion {

        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

}
