/*
 * Holds its view weakly, so the helper does not keep the view alive. The owning view calls
 * onPressedChanged and onEnabledChanged as its state changes. A press dims the view only while it
 * is enabled; a disabled view gets disabledAlpha when changeAlphaWhenDisable is set. The alpha
 * setters take effect from the next state change, while setChangeAlphaWhenDisable reapplies at
 * once.
 */
package com.renvozo.chic.widget.helper;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Dims a view while it is pressed or disabled.
 */
public class AlphaViewHelper {
    private static final float NORMAL_ALPHA = 1f;

    /**
     * Once the view has been collected, every callback returns without doing anything.
     */
    private final WeakReference<View> target;
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;
    private float pressedAlpha = 0.5f;
    private float disabledAlpha = 0.5f;

    public AlphaViewHelper(View target) {
        this.target = new WeakReference<>(target);
    }

    public void onPressedChanged(View current, boolean pressed) {
        View view = target.get();
        if (view == null) {
            return;
        }
        // A disabled view ignores presses. If changeAlphaWhenDisable is off, the alpha is left as
        // it is.
        if (current.isEnabled()) {
            view.setAlpha(changeAlphaWhenPress && pressed ? pressedAlpha : NORMAL_ALPHA);
        } else if (changeAlphaWhenDisable) {
            view.setAlpha(disabledAlpha);
        }
    }

    public void onEnabledChanged(View current, boolean enabled) {
        View view = target.get();
        if (view == null) {
            return;
        }
        float alpha = changeAlphaWhenDisable ? disabledAlpha : NORMAL_ALPHA;
        // When the call comes from a view other than the target, the target's enabled state is
        // synced first.
        if (current != view && view.isEnabled() != enabled) {
            view.setEnabled(enabled);
        }
        // With changeAlphaWhenDisable off, a disabled view stays fully opaque.
        view.setAlpha(enabled ? NORMAL_ALPHA : alpha);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    /** Applies at once to a view that is already disabled. */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View view = target.get();
        if (view != null) {
            onEnabledChanged(view, view.isEnabled());
        }
    }

    public void setPressedAlpha(float pressedAlpha) {
        this.pressedAlpha = pressedAlpha;
    }

    public void setDisabledAlpha(float disabledAlpha) {
        this.disabledAlpha = disabledAlpha;
    }
}
