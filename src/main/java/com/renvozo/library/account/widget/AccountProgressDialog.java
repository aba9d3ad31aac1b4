/*
 * Wraps a bare ProgressBar in a dialog whose constructor turns off cancelling by back press and by
 * outside touch, so the calling code has to dismiss it.
 */
package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner over the screen that the user can't cancel.
 */
public class AccountProgressDialog extends Dialog {
    public AccountProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The builder has no options; it just calls the constructor.
         */
        public AccountProgressDialog create() {
            return new AccountProgressDialog(context);
        }
    }
}
