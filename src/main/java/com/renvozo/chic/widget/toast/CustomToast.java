/*
 * Shows text toasts one at a time, from any thread. Callers fill a ToastBuilder or use
 * showBottom/showCenter. show() turns a string resource into the message and passes the builder to
 * showBuilder. showBuilder reposts itself to the main thread if needed, cancels the previous
 * toast, builds a new one through ToastFactory, and posts a runnable that sets the text and shows
 * it. The static currentToast and showRunnable hold the latest toast and its pending show, so
 * cancelCurrent can stop both. For styles that allow caching, the inflated layouts are kept per
 * style class in two matching maps.
 */
package com.renvozo.chic.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.chic.widget.toast.style.BlackToastStyle;
import com.renvozo.chic.widget.toast.style.ToastStyle;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.display.DimenUtils;

import java.util.HashMap;

/**
 * 封装Toast显示
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CustomToast {
    private static final int topMargin = DimenUtils.dpToPx(75f);
    private static final int bottomMargin = DimenUtils.dpToPx(40f);
    // Default cap on message width: 68% of the screen width, rounded to the nearest pixel. On a
    // 1080 px screen, 734.4 + 0.5 is truncated to 734.
    public static final int maxWidth = (int) (DimenUtils.getScreenWidth() * 0.68f + 0.5f);

    private static Toast currentToast;
    private static Runnable showRunnable;

    // Holds the inflated layout for each style class, but only for styles whose isCacheable() is
    // true. textCache holds the matching text view under the same key, and the two maps are
    // written together.
    private static final HashMap<Class, View> viewCache = new HashMap<>(16);
    private static final HashMap<Class, TextView> textCache = new HashMap<>(16);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 取消正在显示的Toast.
     */
    public static void cancelCurrent() {
        try {
            if (currentToast != null) {
                currentToast.cancel();
            }
            // Removing the pending runnable stops a toast that was queued but not yet shown from
            // appearing after a newer request.
            if (showRunnable != null && mainHandler != null) {
                mainHandler.removeCallbacks(showRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Off the main thread this throws when the net environment switch is on. Otherwise it returns
    // false so the caller can repost itself to the main thread.
    private static boolean isMainThread() {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (!isMainThread) {
            if (AppSwitches.INSTANCE.isNetEnvironmentEnabled()) {
                throw new RuntimeException("不允许在非UI线程调用MTToast#show()");
            }
            return false;
        }
        return true;
    }

    private static Context getContext() {
        return BaseApplication.getApplication();
    }

    private static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    private static void showBuilder(final ToastBuilder builder) {
        if (!isMainThread()) {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showBuilder(builder);
                }
            });
            return;
        }
        String message = builder.getMessage();
        // Null or empty messages are dropped without touching the toast already showing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // Cancelling first means at most one toast from this class is visible or pending.
            cancelCurrent();
            currentToast = ToastFactory.create(BaseApplication.getApplication());
            currentToast.setDuration(builder.getDuration());
            int gravity = builder.getGravity();
            Integer yOffset = builder.getYOffset();
            if (yOffset == null) {
                // A default offset is chosen only for exact gravity values: BOTTOM gives 40 dp,
                // TOP gives 75 dp, and anything else gives 0. Combined flags such as BOTTOM |
                // CENTER_HORIZONTAL also get 0. Any explicit offset, even 0, skips this step.
                switch (gravity) {
                    case Gravity.BOTTOM:
                        yOffset = bottomMargin;
                        break;
                    case Gravity.TOP:
                        yOffset = topMargin;
                        break;
                    default:
                        yOffset = 0;
                        break;
                }
            }
            currentToast.setGravity(builder.getGravity(), 0, yOffset);
            ToastStyle style = builder.getStyle();
            // Builders from createBuilder() carry no style, so they also end up with the black
            // style.
            if (style == null) {
                style = new BlackToastStyle();
            }
            Class styleClazz = style.getClass();
            View toastView = viewCache.get(styleClazz);
            TextView toastText;
            if (toastView == null) {
                toastView = LayoutInflater.from(getContext()).inflate(style.getLayoutRes(), null);
                toastText = toastView.findViewById(style.getTextViewId());
                // A cached view is reused by every later toast of the same style class instead of
                // being inflated again.
                if (style.isCacheable()) {
                    viewCache.put(styleClazz, toastView);
                    textCache.put(styleClazz, toastText);
                }
            } else {
                toastText = textCache.get(styleClazz);
            }
            if (toastText != null) {
                toastText.setMaxWidth(builder.getMaxWidth());
            }
            currentToast.setView(toastView);
            final TextView finalToastText = toastText;
            // The text is set and the toast shown in a separate main-thread message. The runnable
            // reads currentToast when it runs, and a later showBuilder call removes it first
            // through cancelCurrent.
            showRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        finalToastText.setText(message);
                        currentToast.show();
                    } catch (Exception e) {
                        // With the net environment switch on, failures are rethrown; otherwise
                        // they are only printed.
                        if (AppSwitches.INSTANCE.isNetEnvironmentEnabled()) {
                            throw e;
                        } else {
                            e.printStackTrace();
                        }
                    }
                }
            };
            mainHandler.post(showRunnable);
        } catch (Exception e) {
            if (AppSwitches.INSTANCE.isNetEnvironmentEnabled()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private static void showAt(String message,
                               int gravity, int yOffset, final int duration) {
        ToastBuilder builder = createBuilder();
        builder.setMessage(message);
        builder.setGravity(gravity);
        builder.setYOffset(yOffset);
        builder.setDuration(duration);
        builder.show();
    }

    // Unlike createBuilder(), this presets the black style.
    public static ToastBuilder builder() {
        ToastBuilder builder = new ToastBuilder();
        builder.setStyle(new BlackToastStyle());
        return builder;
    }

    public static ToastBuilder createBuilder() {
        return new ToastBuilder();
    }

    public static class ToastBuilder {
        private ToastStyle style;
        private String message;
        private Integer textResId;
        private int maxWidth = CustomToast.maxWidth;
        private int gravity = Gravity.BOTTOM;
        private int duration = Toast.LENGTH_SHORT;
        /**
         * Null means showBuilder derives the offset from gravity.
         */
        private Integer yOffset;

        private ToastBuilder() {
        }

        private int getDuration() {
            return duration;
        }

        public int getGravity() {
            return gravity;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public Integer getYOffset() {
            return yOffset;
        }

        ToastStyle getStyle() {
            return style;
        }

        public String getMessage() {
            return message;
        }

        public ToastBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public ToastBuilder setYOffset(Integer yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public ToastBuilder setStyle(ToastStyle style) {
            this.style = style;
            return this;
        }

        public ToastBuilder setTextResId(Integer textResId) {
            this.textResId = textResId;
            return this;
        }

        public ToastBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ToastBuilder setTopGravity() {
            this.gravity = Gravity.TOP;
            return this;
        }

        /**
         * A resource id, when set, replaces any message given with setMessage().
         */
        public void show() {
            if (textResId != null) {
                message = getString(textResId);
            }
            showBuilder(this);
        }
    }

    // Matches a BOTTOM builder with no offset, since bottomMargin is the value showBuilder would
    // derive anyway.
    public static void showBottom(String message) {
        showAt(message, Gravity.BOTTOM, bottomMargin, Toast.LENGTH_SHORT);
    }

    public static void showCenter(String message) {
        showAt(message, Gravity.CENTER, 0, Toast.LENGTH_SHORT);
    }
}
