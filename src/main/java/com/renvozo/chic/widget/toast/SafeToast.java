/*
 * Wraps a second, inner Toast so that the handler inside it swallows exceptions thrown while it
 * processes messages. The static block looks up Toast's mTN field, and the mHandler field of that
 * field's type, once per class load. The constructor replaces the inner toast's handler with a
 * HandlerWrapper. Every public Toast method overridden here forwards to the inner toast.
 */
package com.renvozo.chic.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renvozo.library.util.Debug.Debug;

import java.lang.reflect.Field;

class SafeToast extends Toast {
    private static final String TAG = "SafeToast";
    private static final Field tnField;
    private static final Field handlerField;

    static {
        Field tnField1;
        Field handlerField1;
        try {
            tnField1 = Toast.class.getDeclaredField("mTN");
            tnField1.setAccessible(true);
            handlerField1 = tnField1.getType().getDeclaredField("mHandler");
            handlerField1.setAccessible(true);
        } catch (Exception ignore) {
            tnField1 = null;
            handlerField1 = null;
        }
        tnField = tnField1;
        handlerField = handlerField1;
    }

    /**
     * 用HandlerWrapper替换Toast内部TN的mHandler，忽略其处理消息时抛出的异常
     */
    private static void replaceTnHandler(Toast toast) {
        if (tnField == null || handlerField == null) {
            return;
        }

        try {
            Object tn = tnField.get(toast);
            Handler tnHandler = (Handler) handlerField.get(tn);
            // The wrapper keeps the original handler and sends each message's handling back to it.
            if (tnHandler != null) {
                handlerField.set(tn, new HandlerWrapper(tnHandler));
            }
        } catch (Exception e) {
            Debug.i(TAG, "replaceTnHandler exception has been ignore: " + e.getMessage());
        }
    }

    private final Toast inner;

    SafeToast(Context context) {
        super(context);

        inner = new Toast(context);
        // 所有调用都转发给inner，因此只需替换inner的TN Handler
        replaceTnHandler(inner);
    }

    @Override
    public void cancel() {
        inner.cancel();
    }

    @Override
    public int getDuration() {
        return inner.getDuration();
    }

    @Override
    public int getGravity() {
        return inner.getGravity();
    }

    @Override
    public float getHorizontalMargin() {
        return inner.getHorizontalMargin();
    }

    @Override
    public float getVerticalMargin() {
        return inner.getVerticalMargin();
    }

    @Override
    public View getView() {
        return inner.getView();
    }

    @Override
    public int getXOffset() {
        return inner.getXOffset();
    }

    @Override
    public int getYOffset() {
        return inner.getYOffset();
    }

    @Override
    public void setDuration(int duration) {
        inner.setDuration(duration);
    }

    @Override
    public void setGravity(int gravity, int xOffset, int yOffset) {
        inner.setGravity(gravity, xOffset, yOffset);
    }

    @Override
    public void setMargin(float horizontalMargin, float verticalMargin) {
        inner.setMargin(horizontalMargin, verticalMargin);
    }

    @Override
    public void setText(int resId) {
        inner.setText(resId);
    }

    @Override
    public void setText(CharSequence s) {
        inner.setText(s);
    }

    @Override
    public void setView(View view) {
        inner.setView(view);
    }

    @Override
    public void show() {
        inner.show();
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread
     * creating the SafeToast. CustomToast creates SafeToast on the main thread.
     */
    private static class HandlerWrapper extends Handler {
        private final Handler target;

        HandlerWrapper(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ignore) {
                Debug.i(TAG, "HandlerWrapper dispatchMessage exception has been ignore: " + ignore.getMessage());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a callback arrive here and are handled by the original handler's
            // own handleMessage.
            try {
                target.handleMessage(msg);
            } catch (Exception ignore) {
                Debug.i(TAG, "HandlerWrapper handleMessage exception has been ignore: " + ignore.getMessage());
            }
        }
    }
}
