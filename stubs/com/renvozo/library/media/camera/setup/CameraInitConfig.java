// Stand-in for the camera SDK's init settings: log, debug and trace switches and the log level, kept in memory.
package com.renvozo.library.media.camera.setup;

public class CameraInitConfig {
    private boolean debugEnabled;
    private boolean logEnabled;
    private boolean traceEnabled;
    private int logLevel;

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setTraceEnabled(boolean enabled) {
        traceEnabled = enabled;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
