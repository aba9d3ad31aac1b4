// Stand-in for the camera SDK's debug dump callback.
package com.renvozo.library.media.debug.dump;

public interface DumpInfoCallback {
    void onDumpInfo(String info);
}
