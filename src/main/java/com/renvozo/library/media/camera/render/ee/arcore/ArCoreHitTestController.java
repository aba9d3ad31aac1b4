/*
 * Routes a scroll gesture into the ARCore hit-test provider that the node manager holds. Before
 * each detection frame, beforeDetectFrame looks through the node manager's providers and caches
 * the first ArCoreInfoHitTestProvider it finds. Until that happens, updateViewSize and
 * onScrollDirectionDetected do nothing. Once a scroll direction is detected, the provider's old
 * state is cleared and the move event is queued for a hit test. The other gesture callbacks report
 * that they did not consume the event, and pinch is disabled; onTouchEvent returns true.
 */
package com.renvozo.library.media.camera.render.ee.arcore;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.renvozo.library.media.arcore.detect.ArCoreInfoHitTestProvider;
import com.renvozo.library.media.camera.nodes.BaseNode;
import com.renvozo.library.media.camera.nodes.observer.DetectFrameObserver;
import com.renvozo.library.media.camera.nodes.observer.GestureObserver;

import java.util.ArrayList;

/**
 * 专门处理ARCore的触摸事件
 */
public class ArCoreHitTestController extends BaseNode implements GestureObserver, DetectFrameObserver {

    /**
     * Null until the first beforeDetectFrame that finds a matching provider. Later scans only
     * overwrite it, so the last provider found is kept even when a later scan finds none.
     */
    private ArCoreInfoHitTestProvider hitTestProvider;

    /**
     * The provider receives the rect's width and height; for example, Rect(0, 0, 1080, 1920) gives
     * 1080 x 1920. The rect must be non-null whenever a provider has been cached.
     */
    public void updateViewSize(Rect previewRectF) {
        if (hitTestProvider != null) {
            hitTestProvider.setViewSize(previewRectF.width(), previewRectF.height());
        }
    }

    @Override
    public void onPinchEnd() {
    }

    @Override
    public void beforeDetectFrame(long detectTime) {
        if (getNodeManager() != null) {
            ArrayList providers = getNodeManager().getProviders();
            // This runs before every detection frame, so the cached provider follows the manager's
            // current list. The break makes the first matching provider win when there are
            // several.
            for (int i = 0; i < providers.size(); i++) {
                if (providers.get(i) instanceof ArCoreInfoHitTestProvider) {
                    hitTestProvider = (ArCoreInfoHitTestProvider) providers.get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onScrollDirectionDetected(MotionEvent downMotionEvent, MotionEvent moveMotionEvent, boolean isHorizontal) {
        if (hitTestProvider != null) {
            // The old result and any pending touch are cleared before the new event is offered, so
            // only the latest move event is queued. The direction flag and the down event are
            // ignored.
            hitTestProvider.clearHitTestResult();
            hitTestProvider.clearPendingTouchEvent();
            hitTestProvider.offerTouchEvent(moveMotionEvent);
        }
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onPinch(float dis) {

    }

    /**
     * Returning false disables pinching for this node, and the pinch callbacks are left empty.
     */
    @Override
    public boolean isPinchEnabled() {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onTap(MotionEvent event, MotionEvent upMotionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent currentDownEvent, MotionEvent currentMotionEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        return false;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }


    @Override
    public boolean onDoubleTap(MotionEvent event, MotionEvent e, MotionEvent ee) {
        return false;

    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onCancel(PointF initPoint, MotionEvent event) {

    }

    /**
     * Every raw touch event is reported as handled here, while each gesture callback above returns
     * false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
