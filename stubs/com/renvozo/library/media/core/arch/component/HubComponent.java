// Stand-in for the camera SDK's hub component: the marker of a part that a hub hands out by its class.
package com.renvozo.library.media.core.arch.component;

public interface HubComponent {
}
