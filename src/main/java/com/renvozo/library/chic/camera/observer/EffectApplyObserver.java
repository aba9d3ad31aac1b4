package com.renvozo.library.chic.camera.observer;

import com.renvozo.library.chic.camera.engine.TaskRunner;
import com.renvozo.library.chic.camera.state.MteeProcessor;
import com.renvozo.library.media.camera.hub.listeners.a;
import com.renvozo.library.media.camera.hub.params.CameraParams;
import com.renvozo.library.media.camera.m.o.b_2;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.nodes.observer.GlStatusObserver;
import com.renvozo.library.media.renderarch.arch.data.c.d;

/**
 * 设置是否需要进行实时渲染
 */
public class EffectApplyObserver implements a, GlStatusObserver, b_2 {

    /**
     * Last flag sent to setRenderMode; it lets h skip calls that would repeat the current mode.
     */
    private boolean applied = false;
    private MteeProcessor cameraSettings;
    private CameraParams hub;

    public EffectApplyObserver(MteeProcessor cameraSettings) {
        this.cameraSettings = cameraSettings;
    }

    @Override
    public void m0(CameraParams params) {
        this.hub = params;
    }

    @Override
    public void E(String path) {
    }

    @Override
    public void n() {
    }

    @Override
    public void x() {
        // Cleared before mode 0 is posted, so the next h with a true flag sends mode 1 again
        // instead of treating the flag as unchanged.
        applied = false;
        if (cameraSettings != null) {
            TaskRunner.runOnResourceThread(() -> cameraSettings.setRenderMode(0));
        }
    }

    @Override
    public void r3(CameraInfo config) {
    }

    @Override
    public void M(CameraInfo config, CameraInfo newConfig) {
    }

    @Override
    public void J() {
    }

    @Override
    public void U1() {
    }

    @Override
    public void q() {
    }

    @Override
    public void T1() {
    }

    @Override
    public void t() {
    }

    @Override
    public void s() {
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
    public void P0() {
    }

    @Override
    public void c3(boolean hasEffect) {
    }


    @Override
    public void bindNodeManager(NodeManager manager) {
    }

    @Override
    public void h(d callback) {
        if (callback == null) {
            return;
        }
        // Example: with applied false, a true flag gives setRenderMode(1) and sets applied to
        // true; a second true call then does nothing. Unlike x, this runs on the caller's thread.
        boolean apply = callback.b;
        if (applied != apply) {
            if (cameraSettings != null) {
                cameraSettings.setRenderMode(apply ? 1 : 0);
            }
            applied = callback.b;
        }
    }
}
