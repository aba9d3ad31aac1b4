// Stand-in for the native effects kernel's image data of a frame: gray images pushed in order, each tagged with an image type, kept in memory.
package com.renvozo.mtee.data;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class MTEEImageData extends MTEEBaseData {
    public static class GrayImage {
        public final ByteBuffer buffer;
        public final int width;
        public final int height;
        public final int stride;
        public final int format;
        public int type = -1;

        GrayImage(ByteBuffer buffer, int width, int height, int stride, int format) {
            this.buffer = buffer;
            this.width = width;
            this.height = height;
            this.stride = stride;
            this.format = format;
        }
    }

    private final List<GrayImage> images = new ArrayList<>();

    /**
     * @return the index of the pushed image, which setImageType takes
     */
    public int pushGrayImageByteBuffer(ByteBuffer buffer, int width, int height, int stride, int format) {
        images.add(new GrayImage(buffer, width, height, stride, format));
        return images.size() - 1;
    }

    public void setImageType(int index, int type) {
        if (index >= 0 && index < images.size()) {
            images.get(index).type = type;
        }
    }

    public List<GrayImage> getImages() {
        return images;
    }
}
