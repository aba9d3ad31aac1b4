// Stand-in for the maker's native AR engine (mvar, not served): the AR event callback.
package com.renvozo.mvar;

public interface OnWeakAREventListener {
    void onEvent(MTAREventDelegate delegate, int wParam, int lParam);
}
