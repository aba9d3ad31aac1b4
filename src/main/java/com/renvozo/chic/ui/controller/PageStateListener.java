/*
 * Callbacks for dismissal, selection changes and page selection, keyed by transformId.
 */
package com.renvozo.chic.ui.controller;

public interface PageStateListener {
    void onDismiss();

    void onStateChanged(boolean selected, int transformId);

    void onPageSelected(int transformId);
}
