// Stand-in for the GL render engine's helpers: an upload is kept by texture id in memory.
package com.renvozo.library.media.common.gl;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlUtils {
    private static final Map<Integer, ByteBuffer> uploads = new ConcurrentHashMap<>();

    public static void uploadTexture(ByteBuffer data, int textureId, int width, int height, int format) {
        uploads.put(textureId, data);
    }

    public static ByteBuffer getUploaded(int textureId) {
        return uploads.get(textureId);
    }
}
