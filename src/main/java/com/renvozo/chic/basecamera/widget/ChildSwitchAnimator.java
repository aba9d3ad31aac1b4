/*
 * Switches which child of a container is shown by sliding the current child out and the next one
 * in along the vertical axis. switchTo captures the container height, the two views and the
 * direction, then drives a 0-to-1 ValueAnimator. The start listener places the incoming view one
 * container height away, onAnimationUpdate moves both views, and the end listener commits
 * currentIndex. showChild jumps to a child without animation.
 */
package com.renvozo.chic.basecamera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ChildSwitchAnimator implements ValueAnimator.AnimatorUpdateListener {

    private ViewGroup container;
    private long duration;
    private Animator.AnimatorListener animatorListener;
    private ValueAnimator animator;
    private int currentIndex;
    private View currentView;
    private View nextView;
    private int height;
    private boolean forward;
    private int targetIndex;
    /**
     * Captured once in the constructor, so children added later are not counted by getViewAt.
     */
    private int childCount;
    /**
     * Flips the slide direction computed by updateDirection.
     */
    private boolean reverse = false;
    /**
     * When false, setViewAlpha does nothing, so switches slide without fading.
     */
    private boolean alphaEnabled = false;

    public ChildSwitchAnimator(ViewGroup container, long duration) {
        this.container = container;
        this.childCount = container.getChildCount();
        this.duration = duration;
    }

    private void updateDirection(int index) {
        // Moving to a higher index slides content upward. For example, going from 1 to 2 sets
        // forward to true, and reverse inverts it.
        forward = index > currentIndex;
        if (reverse) {
            forward = !forward;
        }
    }

    private void setViewAlpha(View view, float alpha) {
        if (alphaEnabled) {
            view.setAlpha(alpha);
        }
    }

    public void switchTo(int index) {
        if (currentIndex == index) {
            return;
        }
        // Zero height means the container is not laid out yet, and a slide distance of 0 would
        // animate nothing.
        if (container == null || container.getHeight() == 0) return;
        // A switch requested while one is running is dropped, not queued.
        if (animator != null && animator.isRunning()) {
            return;
        }
        height = container.getHeight();
        currentView = getViewAt(currentIndex);
        nextView = getViewAt(index);
        updateDirection(index);
        targetIndex = index;

        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        // The listener is created once and reused. It reads the fields rather than captured
        // values, so it always acts on the latest switch.
        if (animatorListener == null) {
            animatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setViewAlpha(currentView, 1f);
                    currentView.setTranslationY(0);
                    currentView.setVisibility(View.VISIBLE);
                    // Going forward, the incoming view starts one height below. Going backward, it
                    // starts one height above.
                    nextView.setTranslationY(forward ? height : -height);
                    setViewAlpha(nextView, 0f);
                    nextView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    currentIndex = targetIndex;
                }
            };
        }
        // Each switch creates a new animator, so listeners do not pile up on a reused instance.
        animator.addUpdateListener(this);
        animator.addListener(animatorListener);
        animator.start();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public View getCurrentView() {
        return getViewAt(currentIndex);
    }

    public View getViewAt(int index) {
        // Wraps the index by childCount, so with 3 children index 4 maps to child 1. A container
        // with no children makes childCount 0 and this modulo throws ArithmeticException.
        return container.getChildAt(index % childCount);
    }

    public void showChild(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View childAt = getViewAt(i);
            if (position != i) {
                childAt.setVisibility(View.GONE);
            } else {
                childAt.setVisibility(View.VISIBLE);
                childAt.setAlpha(1.0f);
                // Sets the index directly, so a later switchTo animates from this child.
                currentIndex = position;
            }
        }
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) return;
        float progress = (float) animation.getAnimatedValue();
        if (currentView == null || nextView == null) return;
        currentView.setTranslationY((forward ? -height : height) * progress);
        setViewAlpha(currentView, 1 - progress);

        // Going forward with height 300 at progress 0.5, the current view sits at -150 and the
        // next at 150. At progress 1 the next view rests at 0.
        nextView.setTranslationY((forward ? 1 - progress : progress - 1) * height);
        setViewAlpha(nextView, progress);
    }
}
