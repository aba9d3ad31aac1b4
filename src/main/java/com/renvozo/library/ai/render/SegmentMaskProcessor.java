/*
 * Collects segment masks and mask textures, and hands them to MTEE effect data when the render
 * asks for them. Masks are stored by type in concurrent maps, so producers on other threads can
 * replace them while provideData reads them. Image data gets every stored mask as a gray image
 * tagged with its type. Texture data gets the textures stored under keys 7 and 5.
 */
package com.renvozo.library.ai.render;

import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.render.ee.data.MteeDataProvider;
import com.renvozo.mtee.data.MTEEBaseData;
import com.renvozo.mtee.data.MTEEImageData;
import com.renvozo.mtee.data.MTEETextureData;
import com.renvozo.mtlab.MTAiInterface.MTSegmentModule.MTSegment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Passes segment masks and mask textures to the MTEE effect data
 */
public class SegmentMaskProcessor implements MteeDataProvider {

    /**
     * Keyed by mask type; a newer mask of the same type replaces the older one.
     */
    private final ConcurrentHashMap<Integer, MTSegment> segments = new ConcurrentHashMap<>();
    /**
     * Read only under keys 7 and 5 in provideData.
     */
    private final ConcurrentHashMap<Integer, TextureInfo> textures = new ConcurrentHashMap<>();

    @Override
    public void bindNodeManager(NodeManager nodeManager) {
    }

    @Override
    public List<Class<?>> getSupportedDataTypes() {
        // Lists the two MTEE data types that provideData fills.
        List<Class<?>> types = new ArrayList<>();
        types.add(MTEEImageData.class);
        types.add(MTEETextureData.class);
        return types;
    }

    /**
     * 添加数据Mask给特效使用
     * <p>
     * 图像布局请参考MTSegment的定义
     */
    public void putSegmentMask(ByteBuffer mask, int width, int height, int stride, int format, int type) {
        // A null buffer or a zero or negative size is ignored and leaves the stored mask
        // unchanged.
        if (mask != null && width > 0 && height > 0) {
            MTSegment segment = new MTSegment();
            segment.maskDataBuffer = mask;
            segment.width = width;
            segment.height = height;
            segment.stride = stride;
            // The stored format is fixed at 0, whatever format argument is passed.
            segment.format = 0;
            // use type as key!
            segments.put(type, segment);
        }
    }

    @Override
    public void provideData(List<MTEEBaseData> processors) {
        // A null list is ignored; data of any other type is skipped inside the loop.
        if (processors == null) {
            return;
        }
        for (MTEEBaseData data : processors) {
            if (data instanceof MTEEImageData) {
                MTEEImageData imageData = (MTEEImageData) data;
                // Each mask is pushed with one byte per pixel, and the returned image is tagged
                // with the map key as its type.
                for (Map.Entry<Integer, MTSegment> entry : segments.entrySet()) {
                    MTSegment segment = entry.getValue();
                    if (segment != null) {
                        imageData.setImageType(
                                imageData.pushGrayImageByteBuffer(segment.maskDataBuffer, segment.width, segment.height, segment.stride, 1),
                                entry.getKey());
                    }
                }
            } else if (data instanceof MTEETextureData) {
                MTEETextureData textureData = (MTEETextureData) data;
                // A missing texture for a key is skipped, so image data can be filled without any
                // textures.
                TextureInfo skinMaskTexture = textures.get(7);
                if (skinMaskTexture != null) {
                    textureData.pushTextureData(7, skinMaskTexture.textureId,
                            skinMaskTexture.width, skinMaskTexture.height);
                }

                TextureInfo clothMaskTexture = textures.get(5);
                if (clothMaskTexture != null) {
                    textureData.pushTextureData(5, clothMaskTexture.textureId,
                            clothMaskTexture.width, clothMaskTexture.height);
                }
            }
        }
    }

    /**
     * Plain holder for a texture id and its size.
     */
    public static class TextureInfo {

        public int textureId;
        public int width;
        public int height;


    }
}
