/*
 * Adapts gesture-system callbacks to a single GestureCallback. Taps and the four fling directions
 * are forwarded, and every other gesture or node event gets false or is ignored. The result of the
 * callback's onTouch for each touch event is kept in a flag, and while that flag is set all fling
 * forwarding returns false without reaching the callback, so a touch the callback claims
 * suppresses flings. Taps are forwarded regardless of that flag. With a null callback every
 * boolean method returns false.
 */
package com.renvozo.library.chic.camera.listener;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.nodes.observer.GestureObserver;

public class GestureListener
        implements GestureObserver, NodeObserver {

    /**
     * May be null; each forwarding method checks it before calling through.
     */
    private GestureCallback callback;
    /**
     * Holds the callback's answer to the latest touch event. It stays false until a touch is
     * forwarded, and it is left unchanged when the callback is null because the && stops before
     * the assignment.
     */
    private boolean consumed;

    public GestureListener(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        // Forwarded whatever the consumed flag says, unlike the fling methods below.
        return callback != null && callback.onTap(e1, e2);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onGestureReset() {

    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
    public boolean onFlingFromLeftToRight(MotionEvent e0, MotionEvent e1, float velocityX,
            float velocityY) {
        // Left-to-right flings map to onFlingRight. The other three directions follow the same
        // pattern, and each is refused while consumed is true.
        return callback != null && !consumed && callback
                .onFlingRight(e0, e1, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e0, MotionEvent e1, float velocityX,
            float velocityY) {
        return callback != null && !consumed && callback
                .onFlingDown(e0, e1, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e0, MotionEvent e1, float velocityX,
            float velocityY) {
        return callback != null && !consumed && callback
                .onFlingLeft(e0, e1, velocityX, velocityY);
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e0, MotionEvent e1, float velocityX,
            float velocityY) {
        return callback != null && !consumed && callback.onFlingUp(e0, e1, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The callback's return value is both stored in consumed and returned. Returning true here
        // therefore claims the event and blocks later flings until a touch returns false.
        return callback != null && (consumed = callback.onTouch(e));
    }

    @Override
    public void onRadiusChanged(float radius) {

    }

    @Override
    public boolean shouldInterceptTouch() {
        return false;
    }

    @Override
    public void onTapEnd(MotionEvent firstTouchEndEvent, MotionEvent secondTouchEndEvent,
            boolean isDoubleTap) {

    }

    @Override
    public void bindNodeManager(NodeManager manager) {

    }

    @Override
    public void onCancel(PointF pointF, MotionEvent motionEvent) {

    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v,
            float v1) {
        return false;
    }

    /**
     * Flings default to false, so subclasses override only the directions they need. onTouch and
     * onTap must always be implemented.
     */
    public abstract static class GestureCallback {

        public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }

        /**
         * Its return value becomes the listener's consumed flag, so returning true also suppresses
         * fling callbacks.
         */
        public abstract boolean onTouch(MotionEvent e);

        public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }

        public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            return false;
        }

        /**
         * Called for taps even after onTouch has returned true.
         */
        public abstract boolean onTap(MotionEvent e1, MotionEvent e2);
    }
}
