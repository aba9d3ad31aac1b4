// Stand-in for the native imaging library's start-up call: it hands the application to the library.
package com.renvozo.core.mbccorelite;

import android.app.Application;

import com.renvozo.core.MteApplication;

public class MBCCoreConfigJni {
    public static void ndkInit(Application application) {
        MteApplication.getInstance().init(application);
    }
}
