// Stand-in for Tencent MMKV's inter-process change notification interface.
package com.tencent.mmkv;

public interface MMKVContentChangeNotification {
    void onContentChangedByOuterProcess(String mmapID);
}
