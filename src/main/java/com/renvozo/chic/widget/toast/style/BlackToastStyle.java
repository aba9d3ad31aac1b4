/*
 * The default style that CustomToast falls back to. It is never cached, so each toast inflates a
 * fresh copy of its layout.
 */
package com.renvozo.chic.widget.toast.style;

import com.renvozo.chic.framework.R;

public class BlackToastStyle implements ToastStyle {
    @Override
    public int getLayoutRes() {
        return R.layout.common_black_toast_layout;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int getTextViewId() {
        return R.id.tv_toast_text;
    }
}
