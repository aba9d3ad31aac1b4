// Stand-in for the camera SDK's frame dump manager: one dumper per hub type, each handed the frames of its hub.
package com.renvozo.library.media.dump.frame;

import android.content.Context;
import android.util.SparseArray;

import com.renvozo.library.media.dump.frame.dumper.DefaultFrameDumper;
import com.renvozo.library.media.dump.frame.dumper.FrameDumper;

public class FrameDumpManager {
    private static final FrameDumpManager instance = new FrameDumpManager();
    private final SparseArray<FrameDumper> dumpers = new SparseArray<>();

    public static FrameDumpManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        synchronized (instance) {
            for (int i = 0; i < instance.dumpers.size(); i++) {
                instance.dumpers.valueAt(i).stop();
            }
            instance.dumpers.clear();
        }
    }

    public synchronized FrameDumper getDumper(int hubType) {
        FrameDumper dumper = dumpers.get(hubType);
        if (dumper == null) {
            dumper = new DefaultFrameDumper();
            dumpers.put(hubType, dumper);
        }
        return dumper;
    }

    public synchronized void setDumper(int hubType, FrameDumper dumper) {
        dumpers.put(hubType, dumper);
    }

    public void dispatchFrame(Context context, int hubType, FrameData frame) {
        getDumper(hubType).onFrame(context, frame);
    }
}
