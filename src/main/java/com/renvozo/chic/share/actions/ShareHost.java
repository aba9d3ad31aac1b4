/*
 * Callbacks a share action uses to reach its host activity, dialog, events and messages.
 */
package com.renvozo.chic.share.actions;

import android.app.Activity;

public interface ShareHost {
    Activity getActivity();

    void dismissDialog();

    void onShareEvent(int event, Object... args);

    void onShareCancel();

    void showMessage(int resId);
}
