// Stand-in for the camera SDK's (obfuscated) material apply observer node: the kernel, the material package applied and the packages before it.
package com.renvozo.library.media.camera.render.ee.q;

import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.library.media.camera.render.ee.m.e;
import com.renvozo.library.media.camera.render.mtee.ArKernel;

import java.util.List;

public interface d extends NodeObserver {
    void H(ArKernel kernel, e materialPackage, List<e> preMaterialPackages);
}
