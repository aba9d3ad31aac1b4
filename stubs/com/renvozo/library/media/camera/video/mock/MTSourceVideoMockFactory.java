// Stand-in for the camera SDK's video mock source: there is no video input here, so it registers nothing.
package com.renvozo.library.media.camera.video.mock;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.core.arch.component.factory.ComponentFactory;
import com.renvozo.library.media.core.config.mock.VideoMockParams;

public class MTSourceVideoMockFactory extends ComponentFactory<VideoMockParams> {
    private final NodeManager nodeManager;
    private final VideoMockParams params;

    public MTSourceVideoMockFactory(NodeManager nodeManager, VideoMockParams params) {
        this.nodeManager = nodeManager;
        this.params = params;
    }

    @Override
    public void create() {
    }
}
