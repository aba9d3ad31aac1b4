// Stand-in for the maker's native AR engine (mvar, not served): the engine's global configuration, kept in memory.
package com.renvozo.mvar;

import android.content.Context;
import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

public class MTARConfiguration {
    private static MTARConfiguration instance;
    private Context context;
    private AssetManager assetManager;
    private final Map<Integer, String> builtinDirectories = new HashMap<>();
    private int touchEventFlags;
    private boolean layerLimitArea;
    private OnWeakAREventListener eventListener;

    public static synchronized MTARConfiguration getInstance() {
        if (instance == null) {
            instance = new MTARConfiguration();
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        instance = null;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void setBuiltinDirectory(String directory) {
        builtinDirectories.put(1, directory);
    }

    public void setBuiltinDirectory(int type, String directory) {
        builtinDirectories.put(type, directory);
    }

    public void setTouchEventFlags(int flags) {
        touchEventFlags = flags;
    }

    public void setEnableARLayerLimitArea(boolean enable) {
        layerLimitArea = enable;
    }

    public void setWeakEventListener(OnWeakAREventListener listener) {
        eventListener = listener;
    }
}
