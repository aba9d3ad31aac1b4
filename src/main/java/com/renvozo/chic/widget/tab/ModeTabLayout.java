/*
 * A horizontally scrolling row of mode tabs that keeps the selected tab centred under an optional
 * dot fixed in the middle of the view. setTabs builds the tabs in one LinearLayout child, and at
 * measure time that child gets edge padding so the first and last tabs can reach the centre.
 * Selection runs through selectTabInternal: it updates holder states, tells the TabListener, and
 * scrolls the tab to the centre, either at once or in a posted animated scroll. Horizontal drags
 * scroll the row; on release the row snaps to the nearest tab or back to the current one.
 */
package com.renvozo.chic.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.renvozo.chic.framework.R;
import com.renvozo.chic.library.baseapp.base.BaseActivity;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.display.DimenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ModeTabLayout extends HorizontalScrollView implements View.OnClickListener {
    private boolean dotAtBottom = true;

    private Paint fillPaint;
    private TextPaint strokePaint;
    /**
     * Dot radius in pixels, read from the attributes (1.5dp by default); stays 0 when no attribute
     * set is given.
     */
    private int radius;
    /**
     * Vertical distance used for the dot: one line of text height plus 3dp, set in initView.
     */
    private int dotOffset;
    private boolean paddingEnabled = true;

    /**
     * 下一次测量时重新计算首尾留白
     */
    private boolean needsPadding = true;

    /**
     * Index of the tab shown as selected; selectTabInternal reads the holder at this index before
     * replacing it, so it must stay within tabs.
     */
    private int currentIndex = 0;
    /**
     * Index that the first onLayout selects; every selectTabInternal call overwrites it, even with
     * an out-of-range index.
     */
    private int defaultIndex = 0;
    private List<TabHolder> tabs = new ArrayList<>();
    /**
     * Minimum horizontal distance between down and release for a touch to count as a swipe rather
     * than a tap.
     */
    private float touchSlop = DimenUtils.dpToPx(5.0F);
    private boolean dotEnabled;
    private TabListener tabListener;
    private int dotColor;
    /**
     * X of the last ACTION_DOWN, recorded in onInterceptTouchEvent and compared on release in
     * onTouchEvent.
     */
    private float downX;
    private float lastTouchX;
    private float lastTouchY;
    private LinearLayout tabContainer;
    private boolean strokeEnabled = false;
    boolean layoutDone = false;
    /**
     * Time of the last successful selection; for 200 ms afterwards, touches are not intercepted.
     */
    private long lastClickTime;
    /**
     * Clamped scroll X that the current animated centring is heading for; onScrollChanged compares
     * against it.
     */
    private int targetScrollX;
    /**
     * True while an animated centring has not yet reached targetScrollX; it blocks touch
     * interception.
     */
    private boolean scrollPending;
    /**
     * The parent class's own scroller, read by reflection on first use; stays null if that fails.
     */
    private OverScroller scroller;
    /**
     * While true, taps and swipe selection are refused and setVisibility calls are ignored.
     */
    private boolean forceInvisible;

    public ModeTabLayout(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public ModeTabLayout(Context context, AttributeSet set, int i) {
        super(context, set, i);
        this.initView(context, set, i);
    }

    /**
     * The tag set to position here is replaced by the holder, because the TabHolder constructor
     * tags the same view; getHolderFromView depends on that. The view must contain a TextView,
     * since titleView is used without a null check. tabItem is assigned before
     * updateSelectedState, so the item's normal text size is applied at once.
     */
    private void addTab(ModeTabLayout.TabItem tabItem, int position) {
        this.needsPadding = true;
        View cameraTextView = null;
        if (tabItem.customView != null) {
            cameraTextView = tabItem.customView;
        } else {
            // A layoutRes of 0 falls back to the default mode item layout.
            int layout = tabItem.layoutRes != 0 ? tabItem.layoutRes : R.layout.common_camera_mode_item;
            cameraTextView = LayoutInflater.from(this.getContext()).inflate(layout, this, false);
        }
        cameraTextView.setTag(position);
        ModeTabLayout.TabHolder viewHolder = new ModeTabLayout.TabHolder(cameraTextView);
        viewHolder.titleView.setText(tabItem.title);
        viewHolder.containerView.setId(tabItem.id);
        viewHolder.containerView.setOnClickListener(this);
        viewHolder.tabItem = tabItem;
        viewHolder.updateSelectedState(false);
        this.tabContainer.addView(cameraTextView);
    }

    /**
     * Starts from the current tab and switches only on a strictly smaller distance, so a tie keeps
     * the current tab or the earlier index; hidden tabs (distance -1) are skipped.
     */
    private int findNearestTabIndex() {
        int index = this.currentIndex;
        int nearestDist = this.getTabDistance(this.currentIndex);

        for(int i = 0; i < this.tabs.size(); ++i) {
            int dist = this.getTabDistance(i);
            if (dist != -1 && dist < nearestDist) {
                index = i;
                nearestDist = dist;
            }
        }

        return index;
    }

    /**
     * Scroll X that puts the tab's centre at this view's centre; e.g. a tab at x=300 with width
     * 100 in a 400-wide view gives 300+50-200=150. Both widths are halved with integer division
     * before the cast.
     */
    private int computeCenterOffset(View tab) {
        return (int)(tab.getX() + (float)(tab.getWidth() / 2) - (float)(this.getWidth() / 2));
    }

    private void initView(Context context, AttributeSet set, int i) {
        int textSize = (int) DimenUtils.spToPx(13.0F);
        if (set != null) {
            TypedArray array = context.obtainStyledAttributes(set, R.styleable.ModeTabLayout);
            textSize = array.getDimensionPixelSize(R.styleable.ModeTabLayout_textSize, (int) DimenUtils.spToPx(13.0F));
            this.radius = array.getDimensionPixelOffset(R.styleable.ModeTabLayout_radius, DimenUtils.dpToPx(1.5F));
            this.dotEnabled = array.getBoolean(R.styleable.ModeTabLayout_enable_dot, false);
            array.recycle();
        }

        this.setWillNotDraw(false);
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setTextSize((float)textSize);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.strokePaint = new TextPaint(this.fillPaint);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(this.getResources().getColor(R.color.black_30));
        this.strokePaint.setStrokeWidth(DimenUtils.dpToPxFloat(0.5F));
        Paint.FontMetrics fontMetrics = this.fillPaint.getFontMetrics();
        // Text height is taken from top to descent and rounded up, plus 2 pixels of margin.
        int textHeight = (int)Math.ceil((double)(fontMetrics.descent - fontMetrics.top)) + 2;
        this.dotOffset = DimenUtils.dpToPx(3.0F) + textHeight;
        this.tabContainer = new LinearLayout(this.getContext());
        // Wrap-content width lets the row grow wider than this view so it can scroll; it becomes
        // child 0, which the scroll clamps read through getChildAt(0).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabContainer.setGravity(Gravity.CENTER);
        this.addView(this.tabContainer, params);
    }

    /**
     * 通过反射取得 HorizontalScrollView 内部的 mScroller
     */
    private void findScroller() {
        try {
            // Walks up from the runtime class until it reaches HorizontalScrollView and returns
            // silently if none is found; on any exception, scroller stays null and
            // startScrollAnimated falls back to smoothScrollBy.
            Class mSuperClass = this.getClass();

            do {
                mSuperClass = mSuperClass.getSuperclass();
                if (mSuperClass == null) {
                    return;
                }
            } while(!mSuperClass.getName().equals("android.widget.HorizontalScrollView"));

            Field declaredField = mSuperClass.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            this.scroller = (OverScroller)declaredField.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run from a posted runnable so the scroll uses positions from after the pending layout;
     * smooth picks animation over an immediate jump.
     */
    private void scrollToTabDeferred(boolean smooth, int index) {
        if (smooth) {
            this.smoothCenterTab(index);
        } else {
            this.centerTab(index);
        }

    }

    private void centerTab(int position) {
        ModeTabLayout.TabHolder holder = this.getTabHolder(position);
        if (holder != null) {
            int center = this.computeCenterOffset(holder.containerView);
            this.scrollTo(center, 0);
        }
    }

    private void setItemColorStateList(ColorStateList color) {
        for(int i = 0; i < this.tabs.size(); ++i) {
            ModeTabLayout.TabHolder holder = this.getTabHolder(i);
            if (holder != null && holder.titleView != null) {
                holder.titleView.setTextColor(color);
            }
        }

        // Redraws so that a dot colour changed together with the text colours shows up.
        this.postInvalidate();
    }

    /**
     * Gives the row left padding of half the free space beside the first visible tab, and right
     * padding likewise for the last visible tab, so each can be scrolled to the centre. Example:
     * view width 1080 and first tab width 200 gives left = (1080-200)/2 = 440. Negative results
     * are clamped to 0. With no visible tab, both paddings are set to 0.
     */
    private void applyEdgePadding() {
        int childCount = this.tabContainer.getChildCount();
        int left = 0;
        boolean enablePadding = this.paddingEnabled && childCount >= 1;
        int padding = 0;
        View lastView = null;
        View firstView = null;

        for(int i = 0; i < childCount; ++i) {
            if (enablePadding) {
                View tab = this.tabContainer.getChildAt(i);
                if (tab.getVisibility() == VISIBLE) {
                    if (firstView == null) {
                        firstView = tab;
                    }

                    lastView = tab;
                }

                if (firstView != null && left <= 0) {
                    left = (this.getMeasuredWidth() - firstView.getMeasuredWidth()) / 2;
                }

                // The right padding is worked out only at the last index, once lastView holds the
                // last visible tab.
                if (i == childCount - 1 && lastView != null) {
                    padding = (this.getMeasuredWidth() - lastView.getMeasuredWidth()) / 2;
                }
            }
        }

        if (enablePadding) {
            this.tabContainer.setPadding(Math.max(left, 0), 0, Math.max(padding, 0), 0);
        }

    }

    /**
     * targetScrollX is clamped between 0 and the maximum scroll X because scroll X cannot leave
     * that range. scrollPending is only set
     * when the position actually has to change, since onScrollChanged would otherwise never clear
     * it.
     */
    private void smoothCenterTab(int index) {
        ModeTabLayout.TabHolder holder = this.getTabHolder(index);
        if (holder != null) {
            int offset = this.computeCenterOffset(holder.containerView);
            // Maximum scroll: content width minus the view's inner width, floored at 0. E.g.
            // content 1500 in a 1080-wide view with no padding gives 420, so an offset of 600 is
            // clamped to a target of 420.
            int maxScroll = Math.max(0, this.getChildAt(0).getWidth() - (this.getWidth() - this.getPaddingRight() - this.getPaddingLeft()));
            this.targetScrollX = Math.max(0, Math.min(offset, maxScroll));
            this.scrollPending = this.targetScrollX != this.getScrollX();
            // The unclamped offset is passed on, because startScrollAnimated applies the same
            // clamp itself.
            this.scrollToAnimated(offset, 0);
        }

    }

    /**
     * Runs any in-progress animation to its end, then clamps dx so the final scroll X stays in [0,
     * max]. Example: scrollX 100, dx -300, max 420 gives min(-200, 420) = -200, floored to 0, so
     * dx becomes -100. dy is not clamped. The scroll lasts 650 ms.
     */
    public void startScrollAnimated(int dx, int dy) {
        if (this.scroller == null) {
            this.findScroller();
        }

        if (this.scroller != null) {
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }

            int width = this.getWidth() - this.getPaddingRight() - this.getPaddingLeft();
            int right = Math.max(0, this.getChildAt(0).getWidth() - width);
            int sx = this.getScrollX();
            int maxx = Math.max(0, Math.min(sx + dx, right));
            dx = maxx - sx;
            this.scroller.startScroll(this.getScrollX(), this.getScrollY(), dx, dy, 650);
            // Asks for a frame so the parent's computeScroll advances the scroller it shares with
            // this class.
            this.postInvalidateOnAnimation();
        } else {
            this.smoothScrollBy(dx, dy);
        }

    }

    public void scrollToAnimated(int x, int y) {
        this.startScrollAnimated(x - this.getScrollX(), y - this.getScrollY());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.dotEnabled) {
            canvas.save();
            // Cancels the scroll offset so the dot stays at the horizontal centre of the visible
            // area, not at a point in the content.
            canvas.translate((float)this.getScrollX(), 0.0F);
            this.fillPaint.setColor(this.dotColor);
            int cx = this.getWidth() / 2;
            // At bottom the dot sits dotOffset from the top; otherwise it sits dotOffset above the
            // vertical middle.
            int cy = this.dotAtBottom ? this.dotOffset : (this.getHeight() + this.getPaddingTop()) / 2 - this.dotOffset;
            canvas.drawCircle((float)cx, (float)cy, (float)this.radius, this.fillPaint);
            // The outline is drawn over the filled dot with the semi-transparent black stroke
            // paint.
            if (this.strokeEnabled) {
                canvas.drawCircle((float)cx, (float)cy, (float)this.radius, this.strokePaint);
            }

            canvas.restore();
        }
    }

    /**
     * Distance in pixels between the current scroll X and the scroll X that would centre this tab;
     * -1 when the index is out of range or the tab is not VISIBLE.
     */
    public int getTabDistance(int index) {
        ModeTabLayout.TabHolder holder = this.getTabHolder(index);
        if (holder != null && holder.containerView.getVisibility() == VISIBLE) {
            int center = this.computeCenterOffset(holder.containerView);
            return Math.abs(this.getScrollX() - center);
        } else {
            return -1;
        }
    }

    /**
     * Returns null for an empty list or an index outside 0..size-1, so callers can pass any int.
     */
    public ModeTabLayout.TabHolder getTabHolder(int position) {
        return !this.tabs.isEmpty() && position < this.tabs.size() && position >= 0 ? this.tabs.get(position) : null;
    }

    /**
     * Overrides View.getRootView to return the tab row rather than the top of the view hierarchy.
     */
    @Override
    public LinearLayout getRootView() {
        return this.tabContainer;
    }

    /**
     * Casts the tag to a holder, so a view whose tag is of another type throws ClassCastException.
     */
    public ModeTabLayout.TabHolder getHolderFromView(View tabItemView) {
        return tabItemView.getTag() != null ? (ModeTabLayout.TabHolder)tabItemView.getTag() : null;
    }

    /**
     * New items are appended after any children already in the row. The holder list is then
     * rebuilt from every child, and positions are reassigned by child index, so earlier tabs keep
     * their places at the front.
     */
    public void setTabs(List<ModeTabLayout.TabItem> tabs, ModeTabLayout.TabListener listener) {
        if (tabs != null) {
            for(int i = 0; i < tabs.size(); ++i) {
                ModeTabLayout.TabItem item = tabs.get(i);
                this.addTab(item, i);
            }
        }

        this.tabs.clear();
        int childCount = this.tabContainer.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View view = this.tabContainer.getChildAt(i);
            ModeTabLayout.TabHolder holder = this.getHolderFromView(view);
            this.tabs.add(holder);
            if (holder != null) {
                holder.position = i;
            }
        }

        this.setOnTabListener(listener);
    }

    /**
     * Reason 1 marks a selection made by a swipe release.
     */
    public void selectNearestTab() {
        int index = this.findNearestTabIndex();
        this.selectTab(index, 1);
        this.smoothCenterTab(index);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored when shouldThrottle(500L) reports a fast click, when no listener is set or
        // it refuses the position, and while forceInvisible is on.
        if (!BaseActivity.helper.shouldThrottle(500L)) {
            if (view.getTag() != null) {
                TabHolder holder = this.getHolderFromView(view);
                if (holder != null
                        && this.tabListener != null
                        && this.tabListener.isTabSelectable(holder.position)
                        && this.tabListener.isTabClickable(holder.position)
                        && !this.forceInvisible) {
                    // Reason 2 marks a tap; the selection is applied before onTabClicked, so
                    // currentIndex already matches the tapped tab.
                    this.selectTab(holder.position, 2);
                    this.tabListener.onTabClicked(holder.position, view);
                }

            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Does not intercept while an animated centring is still heading for its target, or within
        // 200 ms of the last selection, so child taps go through during that time.
        if (!this.scrollPending && System.currentTimeMillis() - this.lastClickTime >= 200L) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.downX = ev.getX();
            }

            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs once, on the first layout: it selects defaultIndex with refresh forced, so it
        // applies even when the index equals currentIndex. Reason 0 makes it scroll at once,
        // before the listener is told that layout has finished.
        if (!this.layoutDone) {
            this.layoutDone = true;
            this.selectTabInternal(this.defaultIndex, true, 0, false);
            if (this.tabListener != null) {
                this.tabListener.onLayoutFinished();
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The padding is recomputed only after addTab has set needsPadding, not on every measure.
        if (this.needsPadding) {
            this.needsPadding = false;
            this.applyEdgePadding();
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reaching the target clears scrollPending, which lets touches be intercepted again, and
        // ends any remaining scroller motion.
        if (l == this.targetScrollX) {
            this.scrollPending = false;
            if (this.scroller != null && !this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                // A release more than touchSlop away from the down point counts as a swipe: it
                // selects the nearest tab if the listener allows it, and otherwise the row
                // animates back to centre the current tab. A shorter movement also recentres the
                // current tab.
                if (Math.abs(this.downX - ev.getX()) > this.touchSlop) {
                    int index = this.findNearestTabIndex();
                    if (this.tabListener != null && this.tabListener.isTabSelectable(index) && this.tabListener.isTabClickable(index) && !this.forceInvisible) {
                        this.selectNearestTab();
                    } else {
                        this.smoothCenterTab(this.currentIndex);
                    }
                } else {
                    this.smoothCenterTab(this.currentIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - this.lastTouchX;
                float dy = y - this.lastTouchY;
                // Only moves that are more horizontal than vertical reach the parent, so vertical
                // drags do not scroll the row. The event is still consumed.
                if (Math.abs(dx) - Math.abs(dy) > 0.0F) {
                    super.onTouchEvent(ev);
                }

                this.lastTouchX = ev.getX();
                this.lastTouchY = ev.getY();
                return true;
            default:
                super.onTouchEvent(ev);
                this.lastTouchX = ev.getX();
                this.lastTouchY = ev.getY();
                return true;
        }

        // Stores this event's position so the next ACTION_MOVE measures its delta from here,
        // including from the down point.
        this.lastTouchX = ev.getX();
        this.lastTouchY = ev.getY();
        return true;
    }

    public void setTextColors(ColorStateList color, int dotColor) {
        this.dotColor = dotColor;
        this.setItemColorStateList(color);
    }

    /**
     * Animated scroll with no refresh: selecting the current index again does nothing.
     */
    public void selectTab(int index, int reason) {
        this.selectTabWithScroll(index, false, reason);
    }

    public void selectTabWithScroll(int index, boolean refresh, int reason) {
        this.selectTabInternal(index, refresh, reason, true);
    }

    public void selectTabInternal(int index, boolean refresh, int reason, boolean animateScroll) {
        this.defaultIndex = index;
        // An empty list, a missing row or an index outside the range reports onTabSelectFailed to
        // the listener and changes nothing.
        if (this.tabContainer != null && this.tabs.size() > 0 && index < this.tabs.size() && index >= 0) {
            if (index == this.currentIndex && !refresh) {
                return;
            }

            TabHolder hold;
            hold = this.tabs.get(this.currentIndex);
            hold.updateSelectedState(false);
            this.currentIndex = index;
            hold = this.tabs.get(this.currentIndex);
            hold.updateSelectedState(true);
            ModeTabLayout.TabHolder holder = this.getTabHolder(index);
            if (holder != null) {
                if (this.tabListener != null) {
                    this.tabListener.onTabSelected(index, holder.containerView, reason);
                }

                // Also starts the 200 ms window in which onInterceptTouchEvent refuses to
                // intercept.
                this.lastClickTime = System.currentTimeMillis();
                // Reason 0 jumps the scroll at once. Any other reason posts the scroll so it runs
                // after pending layout, using animateScroll to choose animated or immediate.
                if (reason == 0) {
                    this.centerTab(index);
                } else {
                    this.post(() -> this.scrollToTabDeferred(animateScroll, index));
                }
            }
        } else if (this.tabListener != null) {
            this.tabListener.onTabSelectFailed(index, reason);
        }

    }

    /**
     * Read only in dispatchDraw; nothing here forces a redraw, so the change shows on the next
     * draw.
     */
    public void setBottomDot(boolean bottom) {
        this.dotAtBottom = bottom;
    }

    /**
     * Read only by the first onLayout; once that has run, this has no effect.
     */
    public void setDefaultIndex(int defIndex) {
        this.defaultIndex = defIndex;
    }

    @Deprecated
    public void setEnableStroke(boolean enable) {
        // Read by dispatchDraw to decide whether to outline the dot.
        this.strokeEnabled = enable;
        if (this.tabs != null && this.tabs.size() != 0) {
            for (TabHolder holder : this.tabs) {
            }
        }
    }

    public void setForceInVisibility(boolean enable) {
        this.forceInvisible = enable;
    }

    public void setOnTabListener(ModeTabLayout.TabListener listener) {
        this.tabListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // While forceInvisible is on, every visibility change is dropped, whatever value is
        // passed.
        if (!this.forceInvisible) {
            super.setVisibility(visibility);
        }
    }

    /**
     * Describes one tab. customView is used as it is; otherwise layoutRes, or the default layout
     * when it is 0, is inflated. Text sizes are in pixels.
     */
    public static class TabItem {
        private int id;
        private String title;
        private View customView;
        private int normalTextSize;
        private int layoutRes;
        private int selectedTextSize;

        public ModeTabLayout.TabItem setSelectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
            return this;
        }

        public ModeTabLayout.TabItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public ModeTabLayout.TabItem setNormalTextSize(int normalTextSize) {
            this.normalTextSize = normalTextSize;
            return this;
        }
    }

    /**
     * The reason passed within this class is 0 for an immediate selection on first layout, 1 for a
     * swipe release and 2 for a tap; the public select methods pass on whatever reason the caller
     * gives.
     */
    public interface TabListener {
        boolean isTabSelectable(int position);

        void onTabSelected(int position, View tabView, int reason);

        void onTabClicked(int position, View tabView);

        void onTabSelectFailed(int position, int reason);

        void onLayoutFinished();

        boolean isTabClickable(int position);
    }

    public static class TabHolder {
        private View containerView;
        private ImageView iconView;
        private TextView titleView;
        private ModeTabLayout.TabItem tabItem;
        private int position;

        /**
         * Tags the view with this holder, replacing any earlier tag.
         */
        private TabHolder(View view) {
            this.containerView = view;
            this.bindViews(view);
            this.containerView.setTag(this);
        }

        /**
         * Searches the tree depth-first; a later TextView or ImageView replaces an earlier one, so
         * the holder keeps the last of each kind found.
         */
        private void bindViews(View view) {
            if (view instanceof TextView) {
                this.titleView = (TextView)view;
            } else if (view instanceof ImageView) {
                this.iconView = (ImageView)view;
            } else if (view instanceof ViewGroup) {
                for(int i = 0; i < ((ViewGroup)view).getChildCount(); ++i) {
                    this.bindViews(((ViewGroup)view).getChildAt(i));
                }
            }

        }

        /**
         * Sets the selected state on the icon and title so that state-based resources, such as the
         * ColorStateList from setTextColors, switch.
         */
        public void updateSelectedState(boolean selected) {
            if (this.iconView != null) {
                this.iconView.setSelected(selected);
            }

            if (this.titleView != null) {
                this.titleView.setSelected(selected);
            }

            // The text size switches only when both sizes are positive; unit 0 is
            // TypedValue.COMPLEX_UNIT_PX, so the sizes are used as pixels.
            if (this.titleView != null && this.tabItem != null && this.tabItem.selectedTextSize > 0 && this.tabItem.normalTextSize > 0) {
                this.titleView.setTextSize(0, selected ? (float)this.tabItem.selectedTextSize : (float)this.tabItem.normalTextSize);
            }

        }
    }
}
