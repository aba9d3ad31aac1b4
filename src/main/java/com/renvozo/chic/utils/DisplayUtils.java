/*
 * Reports screen geometry and device traits: the long-edge pixel size, a notch heuristic, a
 * tall-aspect check and brand or manufacturer tests. The size is cached in a static field that
 * setScreenSize can overwrite, as NavigationBarUtils does after the first layout.
 * Display.getRealMetrics and getRealSize are looked up by reflection. Each call is packed into a
 * MethodInfo and run through ReflectCall, whose redirect hands it to
 * TelephonyAspect.aroundTelephony and whose proceed performs the Method.invoke.
 */
package com.renvozo.chic.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.renvozo.chic.aspect.TelephonyAspect;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.mtajx.runtime.MethodInfo;
import com.renvozo.library.mtajx.runtime.RedirectJoinPoint;
import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DisplayUtils {
    // 屏幕长边的像素尺寸
    private static int screenSize = 0;

    // 0: false, 1:true, -1: not determined
    private static int fullScreenFlag = -1;

    /**
     * Only screenSizeH is stored; queryScreenSize returns it directly while it is positive, so
     * passing zero or a negative value makes the next query measure the display again.
     */
    public static void setScreenSize(final int screenSizeH, final int screenSizeV) {
        screenSize = screenSizeH;
    }

    /**
     * Measures only when the cache is not positive: heightPixels from getRealMetrics, then raised
     * to getRealSize's point.y if that is larger, e.g. 2340 then 2400 gives 2400. Exceptions
     * inside are printed and whatever value was reached is returned; an Error escapes through
     * rethrow.
     */
    private static int queryScreenSize() {
        try {
            if (screenSize > 0) {
                return screenSize;
            }

            try {
                DisplayMetrics dm = new DisplayMetrics();
                final int width = dm.widthPixels;
                final int height = dm.heightPixels;

                if (width > height) {
                    screenSize = width;
                } else {
                    screenSize = height;
                }

                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                Display defaultDisplay = ((WindowManager) BaseApplication.getApplication().getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                // 反射调用经由 ReflectCall 转发，以便切面拦截
                MethodInfo metricsCall = new MethodInfo(
                        new Object[]{defaultDisplay, new Object[]{dm}}, "invoke",
                        new Class[]{Object.class, Object[].class}, Object.class, false, true, false);
                // proceed later invokes this Method on args[0] with args[1] as its argument array;
                // the other setters record the caller class, package, method name and descriptor
                // on the MethodInfo.
                metricsCall.setThat(method);
                metricsCall.setCallerClass(DisplayUtils.class);
                metricsCall.setCallerPackage("com.renvozo.chic.utils");
                metricsCall.setCallerMethod("invoke");
                metricsCall.setMethodDesc("(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
                metricsCall.setTargetClass(Method.class);
                new ReflectCall(metricsCall).invoke();
                // getRealMetrics fills dm in place, so its height is read only after the invoke
                // returns.
                screenSize = dm.heightPixels;
                method = c.getMethod("getRealSize", Point.class);
                Point point = new Point();
                MethodInfo sizeCall = new MethodInfo(
                        new Object[]{defaultDisplay, new Object[]{point}}, "invoke",
                        new Class[]{Object.class, Object[].class}, Object.class, false, true, false);
                sizeCall.setThat(method);
                sizeCall.setCallerClass(DisplayUtils.class);
                sizeCall.setCallerPackage("com.renvozo.chic.utils");
                sizeCall.setCallerMethod("invoke");
                sizeCall.setMethodDesc("(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
                sizeCall.setTargetClass(Method.class);
                new ReflectCall(sizeCall).invoke();
                // getRealSize fills point in place; its y can only raise screenSize, never lower
                // it.
                int ssPortrait = point.y;
                if (ssPortrait > screenSize) {
                    screenSize = ssPortrait;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return screenSize;
        } catch (Throwable t) {
            // Lets any caught Throwable escape unchanged even though this method declares no
            // checked exceptions.
            throw rethrow(t);
        }
    }

    public static int getScreenSize() {
        return queryScreenSize();
    }

    public static boolean isNotchDevice() {
        int subHeight = getScreenSize() - StatusBarUtils.getStatusBarHeight();
        int screenWidth = com.renvozo.library.util.display.DimenUtils.getScreenWidth();
        int screenWidthDp = com.renvozo.library.util.display.DimenUtils.pxToDp(screenWidth);
        // True when the width exceeds 580 dp and the height minus the status bar is at most 4/3 of
        // the width: with a 1600 px width that pxToDp turns into 800 dp and a height of 2000 − 40
        // = 1960, 1960·3/(1600·4) ≈ 0.92, so true.
        if (screenWidthDp > 580 && subHeight * 3.0 / (screenWidth * 4.0) <= 1.0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFullDisplayScreen() {
        // The ratio is computed once and the flag then answers every call; if the computation
        // throws, the flag stays -1 and the next call tries again.
        if (fullScreenFlag == -1) {
            try {
                float ratio = 1.0f * queryScreenSize() / com.renvozo.library.util.display.DimenUtils.getScreenWidth();
                // Example: 2340 / 1080 ≈ 2.17 meets the threshold, while 1920 / 1080 ≈ 1.78 does
                // not.
                if (ratio >= 1.995f) {
                    fullScreenFlag = 1;
                } else {
                    fullScreenFlag = 0;
                }
            } catch (Exception e) {
                Debug.s("DeviceUtil", "DeviceUtil.isFullDisplayScreen: " + e);
            }
        }

        return fullScreenFlag == 1;
    }

    /**
     * 是否是美图手机
     */
    public static boolean isMeituDevice() {
        return "Meitu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 是否是魅族手机
     */
    public static boolean isMeizuDevice() {
        return "Meizu".equalsIgnoreCase(com.renvozo.library.util.display.DimenUtils.getDeviceBrand());
    }

    /**
     * 是否存在魅族图库app
     */
    public static boolean isMeizuGalleryAvailable() {
        try {
            // True only when the brand matches and the package is installed with a version code of
            // at least 54020000; a missing package throws NameNotFoundException, which is logged
            // and yields false.
            if ("Meizu".equalsIgnoreCase(com.renvozo.library.util.display.DimenUtils.getDeviceBrand())) {
                PackageInfo packageInfo = BaseApplication.getApplication().getPackageManager().getPackageInfo("com.meizu.media.gallery", 0);
                if (packageInfo.versionCode >= 54020000) {
                    return true;
                }
            }

        } catch (Exception e) {
            Debug.v(e);
        }
        return false;
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoDevice() {
        return "vivo".equalsIgnoreCase(com.renvozo.library.util.display.DimenUtils.getDeviceBrand());
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Join point for one reflective call: getArgs()[0] is the target object and getArgs()[1] is
     * the Object[] of arguments, matching the MethodInfo built in queryScreenSize.
     */
    public static class ReflectCall extends RedirectJoinPoint {
        public ReflectCall(MethodInfo methodInfo) {
            super(methodInfo);
        }

        @Override
        public Object proceed() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            Object[] args = getArgs();
            Object obj = args[0];
            Object[] objs = (Object[]) args[1];
            return ((Method) getThat()).invoke(obj, objs);
        }

        @Override
        public Object redirect() throws Throwable {
            return TelephonyAspect.aroundTelephony(this);
        }
    }
}
