// Stand-in for the camera SDK's YUV conversion library: loading it needs only the application context here.
package com.renvozo.library.camera.yuvutil;

import android.content.Context;

public class YuvUtil {
    private static Context context;

    public static void init(Context context) {
        YuvUtil.context = context.getApplicationContext();
    }
}
