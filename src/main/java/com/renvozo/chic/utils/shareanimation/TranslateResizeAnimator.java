package com.renvozo.chic.utils.shareanimation;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves and resizes the source and target views linearly with progress, from 0 at the start to 1
 * at the end. hiddenView is a separate view, set through setTargetView.
 */
public final class TranslateResizeAnimator extends AbstractShareAnimator {

    private View hiddenView;

    @Override
    protected void onFirstFrame() {
        super.onFirstFrame();
        View view = this.hiddenView;
        if (view != null) {
            // The view is hidden but keeps its layout space during the animation.
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void applyProgress(float progress) {
        View sourceView = getSourceView();
        if (sourceView != null) {
            sourceView.setTranslationX(getDeltaX() * progress);
            sourceView.setTranslationY(getDeltaY() * progress);
            ViewGroup.LayoutParams layoutParams = sourceView.getLayoutParams();
            // Worked example: from 100 to 300 at progress 0.25 gives (int)(0.25 * 200) + 100 =
            // 150. The cast truncates the interpolated part before the start size is added.
            layoutParams.width = (int) (progress * (getToWidth() - getFromWidth())) + getFromWidth();
            layoutParams.height =
                    (int) (progress * (getToHeight() - getFromHeight())) + getFromHeight();
            // The layout params were changed in place, so a new layout pass is needed to apply
            // them.
            sourceView.requestLayout();
        }
        View targetView = getTargetView();
        if (targetView != null) {
            targetView.setTranslationX(getDeltaExtraX() * progress);
            targetView.setTranslationY(getDeltaExtraY() * progress);
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            layoutParams.width =
                    (int) (progress * (getToExtraWidth() - getFromExtraWidth())) + getFromExtraWidth();
            layoutParams.height = (int) (progress * (getToExtraHeight() - getFromExtraHeight())) + getFromExtraHeight();
            targetView.requestLayout();
        }
    }

    public final void setTargetView(View view) {
        this.hiddenView = view;
    }
}
