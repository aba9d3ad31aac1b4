/*
 * Creates, positions, tracks and dismisses guide views described by GuideViewBuilder.
 * createGuideView inflates the layout, tags the view with its builder and optional animator, adds
 * it invisibly to the root or container, and lets a layout listener call layoutGuideView once the
 * view has been measured. layoutGuideView places the guide above or below the anchor and aligns it
 * horizontally, then shows it. show registers guides in shownViews; updateTouch and dismissAll
 * pass a touch to full-overlay guides and dismiss every registered guide, respecting each
 * builder's minimum display time. The shared static lists and the view tags are how these steps
 * find each other's data.
 */
package com.renvozo.chic.utils.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.framework.R;
import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.chic.widget.bling.BlingTextView;
import com.renvozo.chic.widget.bling.BubbleBlingFrameLayout;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.display.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideViewHelper {

    /**
     * Guide view to its parent, both held weakly; WeakReference keys compare by identity, so each
     * put adds a new entry even for a view already present.
     */
    private static HashMap<WeakReference<View>, WeakReference<View>> persistentViews;

    /**
     * Guides registered by GuideViewBuilder.show; emptied by each updateTouch or dismissAll call.
     */
    private static List<WeakReference<View>> shownViews;

    public static void addPersistentView(GuideViewBuilder guideViewBuilder, View view, final View parent) {
        // Only builders marked persistent are recorded; for others this does nothing.
        if (!guideViewBuilder.isPersistent()) {
            return;
        }
        if (persistentViews == null) {
            persistentViews = new HashMap<>(16);
        }
        persistentViews.put(new WeakReference<>(view), new WeakReference<>(parent));
    }

    public static void addShownView(View view) {
        if (shownViews == null) {
            shownViews = new ArrayList<>();
        }
        shownViews.add(new WeakReference<>(view));
    }

    // 居中时把引导视图限制在屏幕左右边距内，并反向补偿目标视图和气泡三角
    private static void keepInScreen(View view, GuideViewBuilder guideViewBuilder,
            TriangleOffsetHost triangleOffsetHost, View targetView) {
        // Applies only to centered guides with a positive margin.
        if (guideViewBuilder == null || view == null || !guideViewBuilder.isCentered()
                || guideViewBuilder.getMargin() <= 0) {
            return;
        }
        int margin = guideViewBuilder.getMargin();
        // Example with margin 36 and screen width 1080: x 10 gives offset 26; x 900 with width 200
        // ends at 1100, past 1044, giving offset -56.
        float offset;
        if (view.getX() < margin) {
            offset = margin - view.getX();
        } else if (view.getX() + view.getWidth() > DimenUtils.getScreenWidth() - margin) {
            offset = (DimenUtils.getScreenWidth() - margin) - (view.getX() + view.getWidth());
        } else {
            offset = 0.0f;
        }
        if (offset != 0.0f) {
            view.setTranslationX(view.getTranslationX() + offset);
            if (targetView != null) {
                // The target view and the bubble triangle move opposite to the guide so they keep
                // pointing at the same anchor spot.
                targetView.setTranslationX(targetView.getTranslationX() - offset);
            }
            if (triangleOffsetHost != null) {
                triangleOffsetHost.setTrangleOffset(triangleOffsetHost.getTrangleOffset() - (int) offset);
            }
        }
    }

    private static boolean dispatchToGuide(View view, MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        GuideViewBuilder builderTag = getBuilderTag(view);
        // Only full-overlay guides receive the touch; others never handle it here.
        if (builderTag != null && builderTag.isFullOverlay()) {
            float x = view.getX();
            float y = view.getY();
            // Shifts the event into the guide's local coordinates and shifts it back afterwards,
            // so later guides and the caller see the original event.
            motionEvent.offsetLocation(-x, -y);
            boolean dispatchTouchEvent = view.dispatchTouchEvent(motionEvent);
            motionEvent.offsetLocation(x, y);
            return dispatchTouchEvent;
        }
        return false;
    }

    public static boolean dismissAll() {
        // Passing null means no guide handles a touch, so each guide is dismissed after only its
        // remaining display delay.
        return updateTouch(null);
    }

    /**
     * Returns true whenever any guides were registered, whether or not the touch was handled, and
     * always dismisses all of them.
     */
    public static boolean updateTouch(MotionEvent motionEvent) {
        if (shownViews == null || shownViews.isEmpty()) {
            return false;
        }
        boolean handled = false;
        for (int i = 0; i < shownViews.size(); i++) {
            final View view = shownViews.get(i).get();
            // Once one guide handles the touch, later guides are not offered it.
            if (!handled) {
                handled = dispatchToGuide(view, motionEvent);
            }
            GuideViewBuilder builderTag = getBuilderTag(view);
            long remainingDelay = builderTag == null ? 0L : builderTag.getRemainingDelay();
            // After a handled touch this guide and all later ones wait at least 50 ms before
            // dismissing, so the touch can finish first.
            if (handled && remainingDelay < 50) {
                remainingDelay = 50;
            }
            if (remainingDelay > 0) {
                // Collected views come back as null; dismissView ignores them.
                MainThreadUtils.postDelayed(() -> {
                    dismissView(view);
                }, remainingDelay);
            } else {
                dismissView(view);
            }
        }
        // Cleared even while dismissals are still pending, since the posted tasks hold their own
        // view references.
        shownViews.clear();
        return true;
    }

    /**
     * Depth-first search returning the first BlingTextView in child order, checking the view
     * itself first.
     */
    public static BlingTextView findBlingTextView(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof BlingTextView) {
            return (BlingTextView) view;
        }
        BlingTextView blingTextView = null;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof BlingTextView) {
                    return (BlingTextView) childAt;
                } else if (childAt instanceof ViewGroup) {
                    blingTextView = findBlingTextView((ViewGroup) childAt);
                    if (blingTextView != null) {
                        return blingTextView;
                    }
                }
            }
        }
        return blingTextView;
    }

    /**
     * Same depth-first search as findBlingTextView, for BubbleBlingFrameLayout.
     */
    private static BubbleBlingFrameLayout findBubbleLayout(View view) {
        if (view == null) {
            return null;
        }
        if (view instanceof BubbleBlingFrameLayout) {
            return (BubbleBlingFrameLayout) view;
        }
        BubbleBlingFrameLayout bubbleBlingFrameLayout = null;
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof BubbleBlingFrameLayout) {
                    return (BubbleBlingFrameLayout) childAt;
                } else if (childAt instanceof ViewGroup) {
                    bubbleBlingFrameLayout = findBubbleLayout((ViewGroup) childAt);
                    if (bubbleBlingFrameLayout != null) {
                        return bubbleBlingFrameLayout;
                    }
                }
            }
        }
        return bubbleBlingFrameLayout;
    }

    /**
     * Returns the activity's content frame, used as the default parent for guides.
     */
    public static ViewGroup getContentView(Activity activity) {
        if (activity == null) {
            return null;
        }
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * Reads the animator tag set by createGuideView; any other tag value gives null.
     */
    public static GuideViewAnimator getAnimatorTag(View view) {
        Object tag;
        if (view == null || !((tag = view.getTag(R.id.guide_view_animator)) instanceof GuideViewAnimator)) {
            return null;
        }
        return (GuideViewAnimator) tag;
    }

    /**
     * Reads the builder tag set by createGuideView, letting updateTouch and dismissView reach the
     * builder from a view.
     */
    public static GuideViewBuilder getBuilderTag(View view) {
        Object tag;
        if (view == null || !((tag = view.getTag(R.id.guide_view_builder)) instanceof GuideViewBuilder)) {
            return null;
        }
        return (GuideViewBuilder) tag;
    }

    public static Runnable getExitAction(View view) {
        GuideViewBuilder builderTag;
        if (view == null || (builderTag = getBuilderTag(view)) == null) {
            return null;
        }
        return builderTag.getExitAction();
    }

    /**
     * A BlingTextView wins over a BubbleBlingFrameLayout when both are present; both are returned
     * as TriangleOffsetHost.
     */
    private static TriangleOffsetHost getBubbleView(View view) {
        if (view == null) {
            return null;
        }
        TriangleOffsetHost blingTextView = findBlingTextView(view);
        if (blingTextView != null) {
            return blingTextView;
        }
        TriangleOffsetHost bubbleLayout = findBubbleLayout(view);
        if (bubbleLayout != null) {
            return bubbleLayout;
        }
        return null;
    }

    public static void getLocationWithRotation(View view, int[] location) {
        view.getLocationInWindow(location);
        // Adding 360000 before the modulo maps negative angles into 0 to 360. Example: -90 gives
        // 359910 % 360 = 270.
        float rotation = (view.getRotation() + 360000.0f) % 360.0f;
        int width = view.getWidth();
        int height = view.getHeight();
        // Only exact quarter turns are adjusted: 90 subtracts the width from x, 180 subtracts both
        // width and height, 270 subtracts the height from y; other angles keep the window
        // location.
        if (rotation == 90.0f) {
            location[0] = location[0] - width;
        } else if (rotation == 180.0f) {
            location[0] = location[0] - width;
            location[1] = location[1] - height;
        } else if (rotation == 270.0f) {
            location[1] = location[1] - height;
        }
    }

    public static void dismissView(View view) {
        // A GONE view counts as already dismissed, so a second call for the same view does
        // nothing.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        GuideViewAnimator animatorTag = getAnimatorTag(view);
        if (animatorTag != null) {
            // With an animator, hiding and any exit action are left to onDismiss; the builder's
            // exit action is not run here.
            animatorTag.onDismiss(view);
        } else {
            view.setVisibility(View.GONE);
            Runnable exitAction = getExitAction(view);
            if (exitAction != null) {
                exitAction.run();
            }
        }
    }

    public static void showView(View view) {
        if (view == null) {
            return;
        }
        GuideViewAnimator animatorTag = getAnimatorTag(view);
        if (animatorTag != null) {
            animatorTag.onShow(view);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void layoutGuideView(final ViewGroup viewGroup, final View view, final GuideViewBuilder guideViewBuilder) {
        int top;
        int containerTop;
        // Only a null parent fails this test.
        if (!(viewGroup instanceof ViewGroup)) {
            return;
        }
        final View anchorView = guideViewBuilder.getAnchorView();
        final int offsetY = guideViewBuilder.getOffsetY();
        final boolean isCentered = guideViewBuilder.isCentered();
        final boolean isBelow = guideViewBuilder.isBelow();
        final int targetId = guideViewBuilder.getTargetId();
        final View targetView = view.findViewById(guideViewBuilder.getTargetId());
        TriangleOffsetHost bubbleView = getBubbleView(view);
        final int[] anchorLocation = new int[2];
        int offsetX = guideViewBuilder.getOffsetX();
        // The anchor's width is read before the target rect check, so the anchor view must be
        // non-null even when a target rect is set.
        int halfWidth = anchorView.getWidth() / 2;
        if (guideViewBuilder.getTargetRect() != null) {
            anchorLocation[0] = guideViewBuilder.getTargetRect().left;
            anchorLocation[1] = guideViewBuilder.getTargetRect().top;
            halfWidth = guideViewBuilder.getTargetRect().width() / 2;
        } else {
            getLocationWithRotation(anchorView, anchorLocation);
        }
        int[] containerLocation = new int[2];
        // Without a container, containerLocation stays 0,0 and window coordinates are used
        // directly.
        if (guideViewBuilder.getContainer() != null) {
            getLocationWithRotation(guideViewBuilder.getContainer(), containerLocation);
        }
        // Example with anchor top 800, anchor height 100, guide height 150, offsetY 0: below gives
        // 900, above gives 650. Subtracting the container's window y makes the value relative to
        // the container.
        if (isBelow) {
            top = (anchorLocation[1] + anchorView.getHeight()) - offsetY;
            containerTop = containerLocation[1];
        } else {
            top = (anchorLocation[1] - view.getHeight()) - offsetY;
            containerTop = containerLocation[1];
        }
        view.setY(top - containerTop);
        if (guideViewBuilder.isCentered()) {
            // Centres the guide on the anchor's centre plus offsetX, then keepInScreen pulls it
            // back inside the margins.
            view.setX(anchorLocation[0] + halfWidth - view.getWidth() / 2 + offsetX);
            keepInScreen(view, guideViewBuilder, bubbleView, targetView);
        } else if (targetView != null) {
            int[] targetLocation = new int[2];
            getLocationWithRotation(targetView, targetLocation);
            // The guide itself is not moved; only the target view is shifted so its centre lines
            // up with the anchor's centre.
            targetView.setTranslationX((anchorLocation[0] - targetLocation[0]) + halfWidth
                    - targetView.getWidth() / 2 + offsetX);
        } else if (bubbleView != null) {
            int[] bubbleLocation = new int[2];
            getLocationWithRotation(bubbleView.getView(), bubbleLocation);
            // Example: anchor x 100 with half width 40 gives centre 140; a bubble at x 60 with
            // width 200 has centre 160, so the triangle offset becomes -20.
            bubbleView.setTrangleOffset(((anchorLocation[0] + halfWidth) + offsetX) - (bubbleLocation[0] + (bubbleView.getView().getWidth() / 2)));
        }
        GuideViewLayoutCallback layoutCallback = guideViewBuilder.getLayoutCallback();
        if (layoutCallback != null) {
            // Called after the built-in positioning so the callback can adjust the final
            // placement.
            layoutCallback.onLayout(isCentered, viewGroup, view, anchorView, isBelow, targetId, offsetY, anchorLocation);
        }
        // Guides are added invisible, so the first layout pass reveals them only after they are
        // positioned.
        if (view.getVisibility() == View.INVISIBLE) {
            showView(view);
        }
        viewGroup.requestLayout();
    }

    public static View createGuideView(final GuideViewBuilder guideViewBuilder) {
        if (guideViewBuilder == null) {
            return null;
        }
        Activity activity = guideViewBuilder.getActivity();
        ViewGroup rootView = guideViewBuilder.getRootView();
        // A container set on the builder takes precedence over the activity's content view.
        if (guideViewBuilder.getContainer() != null) {
            rootView = guideViewBuilder.getContainer();
        }
        if (rootView == null || !(rootView instanceof ViewGroup)) {
            return null;
        }
        final View guideView;
        if (guideViewBuilder.isCustomLayout() && guideViewBuilder.getWrapper() != null) {
            FrameLayout wrapper = guideViewBuilder.getWrapper();
            // A dismissed wrapper is returned as is, without inflating the layout again.
            if (wrapper.getVisibility() == View.GONE) {
                return wrapper;
            }
            // Inflated straight into the wrapper, which then becomes the guide view.
            LayoutInflater.from(activity).inflate(guideViewBuilder.getLayoutRes(), wrapper, true);
            guideView = wrapper;
        } else {
            // Inflated with the parent's layout params but not attached, so tags can be set before
            // addView.
            guideView = LayoutInflater.from(activity).inflate(guideViewBuilder.getLayoutRes(), rootView, false);
        }
        GuideViewAnimator animator = guideViewBuilder.getAnimator();
        if (animator != null) {
            guideView.setTag(R.id.guide_view_animator, animator);
        }
        guideView.setTag(R.id.guide_view_builder, guideViewBuilder);
        rootView.addView(guideView);
        // Hidden until layoutGuideView has placed it, so it never appears at a default position.
        guideView.setVisibility(View.INVISIBLE);
        final ViewGroup viewGroup = rootView;
        guideView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (AppSwitches.INSTANCE.isCameraUiDebug()) {
                    Debug.s("GuideViewHelper", "onLayoutChange height=" + guideView.getHeight()
                            + " visible=" + guideView.getVisibility());
                }
                GuideViewHelper.layoutGuideView(viewGroup, guideView, guideViewBuilder);
                // Keeps repositioning on layout changes until the guide has a measured height or
                // has been dismissed, then stops listening.
                if (guideView.getHeight() > 0 || guideView.getVisibility() == View.GONE) {
                    guideView.removeOnLayoutChangeListener(this);
                }
            }
        });
        // Records the guide only when the builder is persistent.
        addPersistentView(guideViewBuilder, guideView, rootView);
        return guideView;
    }

    /**
     * When set, onDismiss replaces the default hide-and-exit-action step and onShow replaces
     * making the view visible.
     */
    public static abstract class GuideViewAnimator {
        public abstract void onDismiss(View view);

        public abstract void onShow(View view);
    }

    /**
     * location holds the anchor's window position, or the target rect's top-left corner when one
     * is set.
     */
    public interface GuideViewLayoutCallback {
        void onLayout(boolean centered, View parent, View child, View anchor, boolean below, int targetId, int offsetY, int[] location);
    }
}
