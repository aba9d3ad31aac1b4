// Stand-in for the camera SDK's ARCore input source factory.
package com.renvozo.library.media.arcore.renderarch.arch.input.source;

import com.renvozo.library.media.core.config.CameraFacing;
import com.renvozo.library.media.render.arch.source.SourceFactory;

public class ArCoreSourceFactory extends SourceFactory {
    private final CameraFacing config;

    public ArCoreSourceFactory(CameraFacing config) {
        this.config = config;
    }

    @Override
    public String getType() {
        return "arcore";
    }
}
