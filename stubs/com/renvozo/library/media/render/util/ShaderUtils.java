// Stand-in for the GL render engine's shader helper: there is no GL here, so a program is a new id that keeps its two sources.
package com.renvozo.library.media.render.util;

import java.util.HashMap;
import java.util.Map;

public final class ShaderUtils {
    private static final Map<Integer, String[]> PROGRAMS = new HashMap<>();

    private ShaderUtils() {
    }

    public static synchronized int createProgram(String vertexSource, String fragmentSource) {
        int id = PROGRAMS.size() + 1;
        PROGRAMS.put(id, new String[]{vertexSource, fragmentSource});
        return id;
    }
}
