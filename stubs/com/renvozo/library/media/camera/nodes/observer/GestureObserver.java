// Stand-in for the camera SDK's gesture node: the preview's touches and gestures that the SDK hands to each registered node.
package com.renvozo.library.media.camera.nodes.observer;

import android.graphics.PointF;
import android.view.MotionEvent;

public interface GestureObserver {
    boolean onTap(MotionEvent e1, MotionEvent e2);

    boolean onDown(MotionEvent e);

    void onGestureReset();

    void onShowPress(MotionEvent e);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    boolean onLongPress(MotionEvent e);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onFlingFromLeftToRight(MotionEvent e0, MotionEvent e1, float velocityX, float velocityY);

    boolean onFlingFromTopToBottom(MotionEvent e0, MotionEvent e1, float velocityX, float velocityY);

    boolean onFlingFromRightToLeft(MotionEvent e0, MotionEvent e1, float velocityX, float velocityY);

    boolean onFlingFromBottomToTop(MotionEvent e0, MotionEvent e1, float velocityX, float velocityY);

    boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3);

    boolean onTouchEvent(MotionEvent e);

    void onRadiusChanged(float radius);

    boolean shouldInterceptTouch();

    void onTapEnd(MotionEvent firstTouchEndEvent, MotionEvent secondTouchEndEvent, boolean isDoubleTap);

    void onCancel(PointF pointF, MotionEvent motionEvent);

    boolean onMajorFingerDown(MotionEvent e);

    boolean onMinorFingerDown(MotionEvent e);

    boolean onMajorFingerUp(MotionEvent e);

    boolean onMinorFingerUp(MotionEvent e);

    boolean onLongPressUp(MotionEvent motionEvent);

    boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
}
