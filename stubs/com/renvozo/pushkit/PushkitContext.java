// Stand-in for the push SDK's holder of the application.
package com.renvozo.pushkit;

import android.app.Application;

public final class PushkitContext {
    public static Application application;

    private PushkitContext() {
    }
}
