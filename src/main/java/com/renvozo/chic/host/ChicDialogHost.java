/*
 * Implementations can be reached from any object through resolve, which delegates to the shared
 * Companion. That Companion checks the object itself and then a ComponentProvider's component.
 * DefaultImpls fills in builder, text and animate defaults when a caller omits them. Besides
 * showing and dismissing dialogs, the host returns the loading and progress dialogs it builds from
 * an optional builder.
 */
package com.renvozo.chic.host;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.renvozo.chic.widget.dialog.LoadingDialog;
import com.renvozo.chic.widget.dialog.LoadingDialog2;

/**
 * Loading, progress, confirm, upgrade, network-error and screenshot dialogs that a screen exposes
 * to its components.
 */
public interface ChicDialogHost {

    /**
     * The single Companion instance; the static resolve below routes through it.
     */
    Companion COMPANION = Companion.instance;

    void showScreenShotDialog(Bitmap bitmap);

    void dismissScreenShotDialog();

    LoadingDialog getLoadingDialog(LoadingDialog.Builder builder);

    void showNetworkErrorDialog();

    LoadingDialog2 getProgressDialog(LoadingDialog2.Builder builder);

    void dismissLoadingDialog();

    void dismissProgressDialog();

    void showProgressDialog(String description, int progress);

    /**
     * shownDialog is passed so the host can tell which dialog the caller is showing while the
     * others are dismissed.
     */
    void dismissOtherDialogs(Object shownDialog);

    void showLoadingDialog(String text, boolean animate);

    void showUpgradeDialog();

    void showConfirmDialog(DialogInterface.OnClickListener positiveListener, boolean createNew);

    /**
     * A static entry point that gives the same result as COMPANION.resolve for every input,
     * including null.
     */
    @Nullable
    static ChicDialogHost resolve(@Nullable Object raw) {
        return COMPANION.resolve(raw);
    }

    final class Companion {

        static final Companion instance = new Companion();

        private Companion() {
        }

        @Nullable
        public final ChicDialogHost resolve(@Nullable Object raw) {
            if (raw instanceof ChicDialogHost) {
                return (ChicDialogHost) raw;
            }

            if (raw instanceof ComponentProvider) {
                Object component = ((ComponentProvider) raw).getComponent(ChicDialogHost.class);
                if (component instanceof ChicDialogHost) {
                    return (ChicDialogHost) component;
                }
            }

            return null;
        }
    }

    /**
     * Static helpers that fill in defaults for omitted arguments. Bit 1 of defaultsMask
     * defaults the first argument and bit 2 the second.
     */
    final class DefaultImpls {
        /**
         * With defaultsMask bit 1 set, the builder argument is discarded and null is passed on, so
         * the implementation must handle a null builder.
         */
        public static /* synthetic */ LoadingDialog getLoadingDialog(ChicDialogHost chicDialogHost, LoadingDialog.Builder builder, int defaultsMask, Object marker) {
            // marker must be null; any other value throws.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getLoadingDialog");
            } else if ((defaultsMask & 1) != 0) {
                builder = null;
            }
            return chicDialogHost.getLoadingDialog(builder);
        }

        /**
         * Mirrors getLoadingDialog: a non-null marker throws, and mask bit 1 forces a null
         * builder.
         */
        public static /* synthetic */ LoadingDialog2 getProgressDialog(ChicDialogHost chicDialogHost, LoadingDialog2.Builder builder, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getProgressDialog");
            } else if ((defaultsMask & 1) != 0) {
                builder = null;
            }
            return chicDialogHost.getProgressDialog(builder);
        }

        /**
         * Example: defaultsMask = 3 shows the loading dialog, animated, with empty text.
         */
        public static /* synthetic */ void showLoadingDialog(ChicDialogHost chicDialogHost, String text, boolean animate, int defaultsMask, Object marker) {
            // The marker is checked before either default is applied, so a non-null marker throws
            // even when defaultsMask is 0.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showLoadingDialog");
            }
            // The two bits are tested independently. For example, mask 1 keeps the caller's
            // animate value, and mask 2 keeps the caller's text but forces animate to true.
            if ((defaultsMask & 1) != 0) {
                text = "";
            }
            if ((defaultsMask & 2) != 0) {
                animate = true;
            }
            chicDialogHost.showLoadingDialog(text, animate);
        }
    }
}
