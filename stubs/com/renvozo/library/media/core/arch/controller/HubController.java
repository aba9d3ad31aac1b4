// Stand-in for the camera SDK's hub controller: a hub component kept in the hub's controller map.
package com.renvozo.library.media.core.arch.controller;

import com.renvozo.library.media.core.arch.component.HubComponent;

public interface HubController extends HubComponent {
}
