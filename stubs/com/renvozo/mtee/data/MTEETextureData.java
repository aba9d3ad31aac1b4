// Stand-in for the native effects kernel's texture data of a frame: textures by type with their sizes, kept in memory.
package com.renvozo.mtee.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class MTEETextureData extends MTEEBaseData {
    private final Map<Integer, int[]> textures = new LinkedHashMap<>();

    public void pushTextureData(int type, int textureId, int width, int height) {
        textures.put(type, new int[]{textureId, width, height});
    }
}
