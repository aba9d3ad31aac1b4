// Stand-in for the camera SDK's hub lifecycle node: hands the hub's host state restores and permission results on to the hub's camera callbacks.
package com.renvozo.library.media.core.arch.lifecycle.dispatch;

import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.node.CameraCallback;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.node.NodeObserver;

public class HubLifecycleNode implements NodeObserver {
    private final CameraContext context;
    private final String tag;
    private final boolean enabled;
    private NodeManager nodeManager;

    public HubLifecycleNode(CameraContext context, String tag, boolean enabled) {
        this.context = context;
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public void bindNodeManager(NodeManager nodeManager) {
        this.nodeManager = nodeManager;
    }

    public void onRestoreState(Bundle bundle) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (nodeManager == null) {
            return;
        }
        for (Object node : nodeManager.getNodes()) {
            if (node instanceof CameraCallback) {
                ((CameraCallback) node).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
