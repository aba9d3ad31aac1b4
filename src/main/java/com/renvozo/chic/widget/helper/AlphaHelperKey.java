package com.renvozo.chic.widget.helper;

/**
 * Key under which the QMUIAlpha views hand out their AlphaViewHelper through getComponent.
 */
public final class AlphaHelperKey {
    private AlphaHelperKey() {
    }
}
