// Stand-in for the camera SDK's marker of a component's public delegate.
package com.renvozo.library.media.common.component.delegate;

import com.renvozo.library.media.core.arch.controller.HubController;

public interface ComponentDelegate extends HubController {
}
