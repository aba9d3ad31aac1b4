/*
 * Shows a bare ProgressBar as a dialog's whole content; the Builder only carries the two cancel
 * flags onto a new dialog.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A loading spinner over the screen while work runs.
 */
public class AccountLoadingDialog extends Dialog {
    public AccountLoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public static class Builder {
        private final Context context;
        /**
         * Both flags default to true, so a dialog made by the builder closes on back or on an
         * outside touch unless the caller turns them off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Each call makes a new dialog, and the builder keeps its flags for the next one.
         */
        public AccountLoadingDialog create() {
            AccountLoadingDialog dialog = new AccountLoadingDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
