// The account SDK's web login sharing with the sign-in service: off until enabled, and it keeps no session.
package com.renvozo.library.account.webauth;

public class WebAuthManager {
    private static final WebAuthManager instance = new WebAuthManager();
    private static boolean enabled;

    public static WebAuthManager getInstance() {
        return instance;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void init() {
    }

    public void refreshConfig() {
    }

    public void clearSession(Runnable onCleared) {
        if (onCleared != null) {
            onCleared.run();
        }
    }
}
