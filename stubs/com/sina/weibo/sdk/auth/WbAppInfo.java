// Stand-in for the Weibo SDK's installed-app info.
package com.sina.weibo.sdk.auth;

public final class WbAppInfo {
    private final String packageName;

    public WbAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isLegal() {
        return packageName != null && !packageName.isEmpty();
    }
}
