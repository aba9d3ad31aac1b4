/*
 * Puts an activity window into an immersive layout by adding window flags and system UI visibility
 * flags. Which bars are hidden depends on the black-background and dark-text arguments and on
 * whether StatusBarUtils reports dark-icon support. On first use it also attaches a one-shot
 * layout listener. That listener records the decor view's height and passes it to
 * DisplayUtils.setScreenSize, so later getScreenSize calls return that measured height as the
 * cached long edge.
 */
package com.renvozo.chic.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.library.baseapp.base.BaseActivity;
import com.renvozo.library.util.Debug.Debug;

public class NavigationBarUtils {
    /**
     * Stays -1 until the first layout pass after listenImmersiveHeight; each setImmersiveMode call
     * made before then attaches its own listener.
     */
    private static int immersiveHeight = -1;

    public static void setFullScreenFlags(Window window) {
        if (window == null) return;
        // The new flags are ORed into the current visibility so flags set earlier are kept; a null
        // window is ignored.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

    }

    /**
     * listen immersive size
     *
     * @param window window
     */
    private static void listenImmersiveHeight(final Window window) {
        if (immersiveHeight <= 0) {
            if (window == null || window.getDecorView() == null) {
                return;
            }
            window.getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself after its first layout change, so each listener
                    // measures once; the debug log appears only when the net environment switch is
                    // on.
                    immersiveHeight = window.getDecorView().getHeight();
                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                        Debug.d("NavigationUtils", "initImmersiveHeight sImmersiveHeight=" + immersiveHeight + " oldSize=" + DisplayUtils.getScreenSize());
                    }
                    // setScreenSize keeps only the first argument, so the decor height becomes the
                    // cached screen size in DisplayUtils.
                    DisplayUtils.setScreenSize(immersiveHeight, DisplayUtils.getScreenSize() - immersiveHeight);
                    window.getDecorView().removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setImmersive(Activity activity) {
        // Same as setImmersiveMode with a non-black background and light text, which also hides
        // the navigation bar.
        setImmersiveMode(activity, false, false);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setImmersiveMode(Activity activity, boolean isBlackBg, boolean needDarkTxt) {
        // The window is used only when the activity is alive and its window is non-null.
        if (BaseActivity.helper.isActivityAlive(activity) && activity.getWindow() != null) {
            Window window = activity.getWindow();
            listenImmersiveHeight(window);
            // The translucent bars together with the LAYOUT_STABLE, LAYOUT_HIDE_NAVIGATION and
            // LAYOUT_FULLSCREEN flags let content draw behind both bars; IMMERSIVE_STICKY makes
            // bars revealed by a swipe hide again.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int systemVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // The navigation bar is hidden only when dark text is not needed.
            if (!needDarkTxt) {
                systemVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            // Of the three cases, black background with dark-icon support and neither condition
            // both use the UI flag, and only the first also enables short-edge cutout drawing on
            // API 28+. The two mixed cases use the window-level FLAG_FULLSCREEN instead.
            if (isBlackBg && StatusBarUtils.isDarkIconSupported()) {
                // 隐藏状态栏，并允许内容延伸到刘海区域
                systemVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
            } else if (!isBlackBg && !StatusBarUtils.isDarkIconSupported()) {
                systemVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // A NullPointerException while applying visibility is swallowed, leaving the window
            // flags already added in place.
            try {
                View view = window.getDecorView();
                if (view != null) {
                    view.setSystemUiVisibility(systemVisibility);
                }
            } catch (NullPointerException e) {
            }
        }
    }


}
