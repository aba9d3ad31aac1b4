/*
 * Collects the settings for one guide view and starts its creation through GuideViewHelper, which
 * reads everything back through the getters. attach stores the activity and a weak reference to
 * the anchor, then either builds the guide at once or, for a custom layout, returns an empty
 * wrapper frame and polls the anchor position with positionCheck before building into that
 * wrapper. show also records the start time and registers the result with GuideViewHelper, whose
 * updateTouch uses getRemainingDelay to keep a guide on screen at least 500 ms.
 */
package com.renvozo.chic.utils.guide;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.chic.library.baseapp.base.BaseActivity;
import com.renvozo.library.util.display.DimenUtils;

import java.lang.ref.WeakReference;

public class GuideViewBuilder {

    /**
     * -1 means not started; getRemainingDelay returns 0 for any value not above 0.
     */
    private long startTime = -1;
    private int margin = DimenUtils.dpToPx(12.0f);
    /**
     * Anchor position recorded by attach for custom layouts; set to null once the guide has been
     * created so later runs do nothing.
     */
    private PointF anchorPoint;
    private Activity activity;
    private int targetId;
    private Rect targetRect;
    private WeakReference<View> anchorRef;
    private Runnable exitAction;
    private GuideViewHelper.GuideViewAnimator animator;
    private int layoutRes;
    private ViewGroup container;
    private ViewGroup rootView;
    private GuideViewHelper.GuideViewLayoutCallback layoutCallback;
    private FrameLayout wrapper;

    /**
     * Compares the anchor's current x and y with anchorPoint and reposts itself after 10 ms while
     * they differ. When they match the guide is created, inflating into the wrapper. If the anchor
     * has been collected, scheduleCheck posts nothing and polling stops.
     */
    private Runnable positionCheck = new Runnable() {
        @Override
        public void run() {
            if (anchorPoint == null) {
                return;
            }
            if (anchorRef.get() == null || anchorPoint.x != anchorRef.get().getX()
                    || anchorPoint.y != anchorRef.get().getY()) {
                //位置仍在变化，稍后再检查
                scheduleCheck(10);
            } else {
                anchorPoint = null;
                //位置没有发生变化，画导航条
                GuideViewHelper.createGuideView(GuideViewBuilder.this);
            }
        }
    };

    /**
     * Removing before posting keeps at most one pending check on the anchor's queue.
     */
    private void scheduleCheck(long delay) {
        if (anchorRef.get() != null) {
            anchorRef.get().removeCallbacks(positionCheck);
            anchorRef.get().postDelayed(positionCheck, delay);
        }
    }

    public GuideViewBuilder setAnimator(GuideViewHelper.GuideViewAnimator guideViewAnimator) {
        this.animator = guideViewAnimator;
        return this;
    }

    public GuideViewBuilder setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public GuideViewBuilder setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public GuideViewBuilder setLayoutCallback(GuideViewHelper.GuideViewLayoutCallback guideViewLayoutCallback) {
        this.layoutCallback = guideViewLayoutCallback;
        return this;
    }

    /**
     * Set by show; a guide created only through attach keeps -1 and gets no minimum display delay.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    private int offsetX;
    private int offsetY;
    private boolean fullOverlay;
    private boolean centered;
    private boolean below;
    private boolean customLayout;

    private boolean persistent;

    public GuideViewBuilder setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public View attach(Activity activity, View view) {
        this.activity = activity;
        // Stored before the checks so getAnchorView still reflects the latest call when attach
        // returns null.
        this.anchorRef = new WeakReference<>(view);
        // A dead activity, a null anchor or a layoutRes of 0 yields null and nothing is created.
        if (!BaseActivity.helper.isActivityAlive(activity) || view == null || this.layoutRes == 0) {
            return null;
        }
        if (isCustomLayout()) {
            this.anchorPoint = new PointF(view.getX(), view.getY());
            // The first check runs after 2 ms; the wrapper is returned empty now and filled when
            // the position check passes.
            scheduleCheck(2);
            // The wrapper is created once and reused if attach is called again on the same
            // builder.
            if (this.wrapper == null) {
                this.wrapper = new FrameLayout(activity);
                this.wrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return this.wrapper;
        }
        return GuideViewHelper.createGuideView(this);
    }

    public View show(Activity activity, View view) {
        setStartTime(System.currentTimeMillis());
        View attach = attach(activity, view);
        if (attach != null) {
            // Only non-null guides are registered, so dismissAll and updateTouch see just the ones
            // actually shown.
            GuideViewHelper.addShownView(attach);
        }
        return attach;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public int getTargetId() {
        return this.targetId;
    }

    public Rect getTargetRect() {
        return this.targetRect;
    }

    public View getAnchorView() {
        if (this.anchorRef == null || this.anchorRef.get() == null) {
            return null;
        }
        return this.anchorRef.get();
    }

    public ViewGroup getRootView() {
        // Looked up lazily from the activity stored by attach, so it is null before attach runs.
        if (this.rootView == null) {
            this.rootView = GuideViewHelper.getContentView(this.activity);
        }
        return this.rootView;
    }

    public Runnable getExitAction() {
        return this.exitAction;
    }

    public GuideViewHelper.GuideViewAnimator getAnimator() {
        return this.animator;
    }

    public int getLayoutRes() {
        return this.layoutRes;
    }

    public int getMargin() {
        return this.margin;
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    /**
     * Time left of the 500 ms minimum display since show. Example: shown 200 ms ago gives 300;
     * shown 700 ms ago gives -200, clamped to 0.
     */
    public long getRemainingDelay() {
        if (this.startTime > 0) {
            long currentTimeMillis = 500 - (System.currentTimeMillis() - this.startTime);
            if (currentTimeMillis < 0) {
                return 0L;
            }
            return currentTimeMillis;
        }
        return 0L;
    }

    public GuideViewHelper.GuideViewLayoutCallback getLayoutCallback() {
        return this.layoutCallback;
    }

    public FrameLayout getWrapper() {
        return this.wrapper;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public boolean isFullOverlay() {
        return this.fullOverlay;
    }

    public GuideViewBuilder setCentered(boolean centered) {
        this.centered = centered;
        return this;
    }

    public boolean isCentered() {
        return this.centered;
    }

    public boolean isBelow() {
        return this.below;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isCustomLayout() {
        return customLayout;
    }
}
