// Stand-in for the Huawei ID login SDK, which needs Huawei Mobile Services: not available here.
package com.renvozo.library.account.huawei;

public class HuaweiLoginSupport {
    public static final int PLATFORM_CODE = 111;

    public static boolean isEnabled() {
        return false;
    }
}
