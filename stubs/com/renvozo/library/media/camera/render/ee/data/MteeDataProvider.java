// Stand-in for the camera SDK's effects-kernel data node: it names the kernel data types it fills and fills them before a render.
package com.renvozo.library.media.camera.render.ee.data;

import com.renvozo.library.media.camera.node.NodeObserver;
import com.renvozo.mtee.data.MTEEBaseData;

import java.util.List;

public interface MteeDataProvider extends NodeObserver {
    List<Class<?>> getSupportedDataTypes();

    void provideData(List<MTEEBaseData> data);
}
