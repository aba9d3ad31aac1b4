/*
 * Supplies a toast layout, its text view id, and cacheability.
 */
package com.renvozo.chic.widget.toast.style;

public interface ToastStyle {
    int getLayoutRes();

    boolean isCacheable();

    int getTextViewId();
}
