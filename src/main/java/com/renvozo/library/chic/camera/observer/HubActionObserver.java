package com.renvozo.library.chic.camera.observer;

import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.hub.listeners.a;
import com.renvozo.library.media.camera.hub.params.CameraParams;
import com.renvozo.library.media.camera.node.NodeManager;

/**
 * 分发相机各个阶段生命周期
 */
public class HubActionObserver implements a {

    /**
     * Set once in the constructor; each dispatch method reads it when its posted task runs on the
     * main thread.
     */
    private ActionCallback callback;

    public HubActionObserver(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void m0(CameraParams params) {
        // The CameraParams argument is not passed on; only the fact of the call reaches onReset.
        MainThreadUtils.runOnMainThread(this::dispatchReset);
    }

    @Override
    public void E(String path) {
    }

    @Override
    public void n() {
        MainThreadUtils.runOnMainThread(this::dispatchClose);
    }

    @Override
    public void x() {
        MainThreadUtils.runOnMainThread(this::dispatchResume);
    }

    @Override
    public void r3(CameraInfo config) {
        // The CameraInfo is dropped, since ActionCallback.onStart takes no arguments.
        MainThreadUtils.runOnMainThread(this::dispatchStart);
    }

    @Override
    public void M(CameraInfo config, CameraInfo newConfig) {
    }

    @Override
    public void J() {
        MainThreadUtils.runOnMainThread(this::dispatchStop);
    }

    @Override
    public void bindNodeManager(NodeManager manager) {
    }

    @Override
    public void U1() {
    }

    @Override
    public void t() {
        MainThreadUtils.runOnMainThread(this::dispatchRelease);
    }

    @Override
    public void s() {
        MainThreadUtils.runOnMainThread(this::dispatchRestart);
    }

    @Override
    public void F2() {
    }

    @Override
    public void M2() {
    }

    @Override
    public void R1(String id) {
    }

    @Override
    public void g2() {
    }

    @Override
    public void q() {
        MainThreadUtils.runOnMainThread(this::dispatchPause);
    }

    private void dispatchResume() {
        if (callback != null) {
            callback.onResume();
        }
    }

    private void dispatchClose() {
        callback.onClose();
    }

    private void dispatchRestart() {
        if (callback != null) {
            callback.onRestart();
        }
    }

    private void dispatchReset() {
        callback.onReset();
    }

    private void dispatchStart() {
        callback.onStart();
    }

    private void dispatchStop() {
        if (callback != null) {
            callback.onStop();
        }
    }

    private void dispatchPause() {
        callback.onPause();
    }

    private void dispatchRelease() {
        callback.onRelease();
    }

    /**
     * All eight methods are abstract, so every subclass must handle each lifecycle stage, even if
     * only to ignore it.
     */
    public static abstract class ActionCallback {
        public abstract void onStart();

        public abstract void onStop();

        public abstract void onPause();

        public abstract void onResume();

        public abstract void onRelease();

        public abstract void onClose();

        public abstract void onReset();

        public abstract void onRestart();
    }
}
