/*
 * Wraps the platform dialog so the cancel, dismiss, key and show listeners given to its setters
 * are held only through weak references, and optionally styles the window around show(). Each
 * setter hands the superclass a private static adapter that forwards an event only while the
 * caller's listener is still strongly reachable elsewhere, so callers must keep their own
 * reference to it. show() calls the styling helper before and after the superclass show while the
 * flag is true.
 */
package com.renvozo.chic.library.baseapp.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.renvozo.chic.widget.dialog.DialogWindowHelper;

import java.lang.ref.WeakReference;

public class BaseDialog extends Dialog {
    /**
     * Checked on each show(), so changing it affects the next call.
     */
    private boolean applyWindowStyle = true;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
    }

    public void setApplyWindowStyle(boolean applyWindowStyle) {
        this.applyWindowStyle = applyWindowStyle;
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        // Passing null still installs an adapter; it then forwards nothing.
        super.setOnCancelListener(new WeakCancelListener(listener));
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(new WeakDismissListener(listener));
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(new WeakKeyListener(listener));
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(new WeakShowListener(listener));
    }

    @Override
    public void show() {
        if (applyWindowStyle) {
            // Styling is split around super.show(): this call gets the window before display, and
            // the matching call gets it after.
            DialogWindowHelper.onBeforeShow(getWindow());
        }
        super.show();
        if (applyWindowStyle) {
            DialogWindowHelper.onAfterShow(getWindow());
        }
    }

    /**
     * Static, so the adapter keeps no reference to the dialog.
     */
    private static class WeakShowListener implements DialogInterface.OnShowListener {
        private final WeakReference<OnShowListener> listenerRef;

        public WeakShowListener(OnShowListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onShow(DialogInterface dialog) {
            if (listenerRef.get() != null) {
                listenerRef.get().onShow(dialog);
            }
        }
    }

    private static class WeakDismissListener implements DialogInterface.OnDismissListener {
        private final WeakReference<OnDismissListener> listenerRef;

        public WeakDismissListener(OnDismissListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (listenerRef.get() != null) {
                listenerRef.get().onDismiss(dialog);
            }
        }
    }

    private static class WeakKeyListener implements DialogInterface.OnKeyListener {
        private final WeakReference<OnKeyListener> listenerRef;

        public WeakKeyListener(OnKeyListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Read once so the check and the call use the same object; with no listener the key is
            // reported unhandled by returning false.
            OnKeyListener onKeyListener = listenerRef.get();
            if (onKeyListener != null) {
                return onKeyListener.onKey(dialog, keyCode, event);
            }
            return false;
        }
    }

    private static class WeakCancelListener implements DialogInterface.OnCancelListener {
        private final WeakReference<OnCancelListener> listenerRef;

        public WeakCancelListener(OnCancelListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (listenerRef.get() != null) {
                listenerRef.get().onCancel(dialog);
            }
        }
    }
}
