package com.renvozo.chic.basecamera.helper;

import com.renvozo.library.mtmediakit.constants.MTMediaPlayerStatus;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.media.mtmvcore.MTPerformanceData;

/**
 * Logging-only listener under the FormulaOffScreenEffectHelper tag. Every callback other than e,
 * h, m and p is left empty, so this class never changes player state.
 */
public class FormulaOffScreenPlayerListener implements com.renvozo.library.mtmediakit.c.h {
    @Override
    public void a(int progress, long currentTime, long totalTime) {
    }

    @Override
    public void b(MTPerformanceData data) {
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }

    /**
     * Only e puts values into its log. h, m and p log fixed messages.
     */
    @Override
    public void e(int errorType, int errorCode) {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveError errorType:" + errorType + " errorCode:" + errorCode);
    }

    @Override
    public void f(float speed, boolean isSlow) {
    }

    @Override
    public void g(long position, long duration) {
    }

    @Override
    public void h() {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveStart");
    }

    @Override
    public void j(MTMediaPlayerStatus status) {
    }

    @Override
    public void k(int videoWidth, int videoHeight) {
    }

    @Override
    public void l(int state, int type) {
    }

    @Override
    public void m() {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveCancel");
    }

    @Override
    public void n() {
    }

    @Override
    public void o(long currentTime, long runTime, long totalDuration, long previewDuration) {
    }

    @Override
    public void p() {
        Debug.n("FormulaOffScreenEffectHelper", "onPlayerSaveComplete");
    }

    @Override
    public void q() {
    }
}
