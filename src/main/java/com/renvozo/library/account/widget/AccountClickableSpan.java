package com.renvozo.library.account.widget;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A link in the account screens' texts: drawn in its colour without underline; a click goes to
 * its listener.
 */
public class AccountClickableSpan extends ClickableSpan {
    private final int color;
    private final SpanClickListener<AccountClickableSpan> listener;

    public AccountClickableSpan(int color, SpanClickListener<AccountClickableSpan> listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(widget, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    /**
     * Holds the page weakly, so a link kept in a text does not keep a closed page.
     */
    public abstract static class SpanClickListener<T extends AccountClickableSpan> {
        private final WeakReference<Activity> activityRef;

        public SpanClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return activityRef.get();
        }

        public abstract void onSpanClick(View widget, T clickableSpan);
    }
}
