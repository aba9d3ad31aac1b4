// Stand-in for the push SDK's holder of the application context.
package com.renvozo.pushkit;

import android.content.Context;

public final class PushContextHolder {
    public static Context context;

    private PushContextHolder() {
    }
}
