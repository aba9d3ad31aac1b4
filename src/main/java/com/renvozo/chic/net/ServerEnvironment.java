/*
 * Holds a process-wide environment code and picks the API base URL from it: 0 is online, 1 is
 * staging and 2 is pre-release. A chic.api.url system property takes priority. Otherwise staging
 * and pre-release share the pre-release host.
 */
package com.renvozo.chic.net;

public final class ServerEnvironment {

    public static final ServerEnvironment INSTANCE = new ServerEnvironment();
    /**
     * Static, so every caller of INSTANCE shares it. setEnv accepts any int, and a value other
     * than 1 or 2 yields the production host.
     */
    private static int currentEnv = 1;

    private ServerEnvironment() {
    }

    public final String getBaseUrl() {
        // The setting chic.api.url points the app at another server, such as one on this machine.
        String url = System.getProperty("chic.api.url");
        if (url != null) {
            return url;
        }
        if (isStaging() || isPreRelease()) {
            return "https://preapi.example";
        } else {
            return "https://api.example";
        }
    }

    public final int getEnv() {
        return currentEnv;
    }

    public final boolean isPreRelease() {
        return currentEnv == 2;
    }

    public final boolean isOnline() {
        return currentEnv == 0;
    }

    public final boolean isStaging() {
        return currentEnv == 1;
    }

    public final void setEnv(int env) {
        currentEnv = env;
    }
}
