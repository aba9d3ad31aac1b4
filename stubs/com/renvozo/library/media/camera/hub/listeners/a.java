// Stand-in for the camera SDK's (obfuscated) hub state listener node: camera params ready (m0), camera opened (r3) or switched (M), resumed (x), paused (q), facing set after a start or stop (J), preview showing (s), released (t) and closed (n); the rest are further SDK events.
package com.renvozo.library.media.camera.hub.listeners;

import com.renvozo.library.media.camera.common.CameraInfo;
import com.renvozo.library.media.camera.hub.params.CameraParams;
import com.renvozo.library.media.camera.node.NodeObserver;

public interface a extends NodeObserver {
    void m0(CameraParams params);

    void E(String path);

    void n();

    void x();

    void r3(CameraInfo info);

    void M(CameraInfo oldInfo, CameraInfo newInfo);

    void J();

    void U1();

    void t();

    void s();

    void F2();

    void M2();

    void R1(String id);

    void g2();

    void q();
}
