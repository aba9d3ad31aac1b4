package com.renvozo.library.media.camera.adapter;

import android.os.Build;

import com.renvozo.library.media.camera.common.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-model preview size blacklist keyed by the exact, case-sensitive Build.MODEL. Sizes listed
 * for the running model are reported as unsupported.
 */
public class PreviewSizeAdapter {
    private static final Map<String, List<Size>> modelPreviewSizes = new HashMap<>(4);

    static {
        modelPreviewSizes.put("ASUS_T00F", new ArrayList<Size>() {{
            add(new Size(640, 480));
            add(new Size(320, 240));
        }});
        modelPreviewSizes.put("BLA-AL00", new ArrayList<Size>() {{
            add(new Size(960, 540));
        }});
        modelPreviewSizes.put("21091116C", new ArrayList<Size>() {{
            add(new Size(2320, 1744));
            add(new Size(2320,1304));
            add(new Size(1920,1440));
        }});
    }

    /**
     * Returns size unchanged unless it is null or blacklisted for this model. In either of those
     * cases it returns 640x480, or 1024x768 on a model that blacklists 640x480 (ASUS_T00F, whose
     * 4:3 preview the camera size choice takes at 1024x768).
     */
    public static Size getSafePreviewSize(Size size) {
        if (isSupportedPreviewSize(size)) {
            return size;
        }

        Size safeSize = new Size(640, 480);
        return isSupportedPreviewSize(safeSize) ? safeSize : new Size(1024, 768);
    }

    /**
     * Models missing from the map, or mapped to an empty list, accept every non-null size.
     * Matching relies on Size.equals.
     */
    public static boolean isSupportedPreviewSize(Size size) {
        if (size == null) {
            return false;
        }
        if (modelPreviewSizes.containsKey(Build.MODEL)) {
            final List<Size> list = modelPreviewSizes.get(Build.MODEL);
            if (list != null && list.size() != 0) {
                final int count = list.size();
                for (int i = 0; i < count; i++) {
                    if (size.equals(list.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }
}
