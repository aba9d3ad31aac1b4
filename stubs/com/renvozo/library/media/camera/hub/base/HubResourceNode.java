// Stand-in for the camera SDK's shared-resource node: joins a hub to the hub list and resources it shares.
package com.renvozo.library.media.camera.hub.base;

import com.renvozo.library.media.camera.hub.AbstractCameraHub;
import com.renvozo.library.media.camera.hub.HubComponents;

public class HubResourceNode {
    private final HubListManager hubList;
    private final AbstractCameraHub<?> hub;
    private final HubComponents resources;

    public HubResourceNode(HubListManager hubList, AbstractCameraHub<?> hub, HubComponents resources) {
        this.hubList = hubList;
        this.hub = hub;
        this.resources = resources;
    }

}
