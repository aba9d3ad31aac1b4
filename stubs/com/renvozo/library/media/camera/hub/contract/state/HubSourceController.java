// Stand-in for the camera SDK's hub source: a source controller with its processing state.
package com.renvozo.library.media.camera.hub.contract.state;

import com.renvozo.library.media.render.arch.source.SourceController;
import com.renvozo.library.media.render.arch.source.state.ProcessStateController;

public class HubSourceController implements SourceController {
    private final ProcessStateController stateController = new ProcessStateController();
    private final String type;

    public HubSourceController(String type) {
        this.type = type;
    }

    public ProcessStateController getStateController() {
        return stateController;
    }
}
