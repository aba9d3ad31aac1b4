// Stand-in for the camera SDK's hub list: the hubs that share one set of resources, and those that were ever activated.
package com.renvozo.library.media.camera.hub.base;

import com.renvozo.library.media.camera.hub.AbstractCameraHub;

import java.util.ArrayList;
import java.util.List;

public class HubListManager {
    public final List<AbstractCameraHub<?>> hubs = new ArrayList<>();
    public final List<AbstractCameraHub<?>> activatedHubs = new ArrayList<>();
}
