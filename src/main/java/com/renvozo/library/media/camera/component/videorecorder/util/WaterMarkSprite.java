package com.renvozo.library.media.camera.component.videorecorder.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.renvozo.library.media.camera.common.Size;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.graphics.program.RenderConstants;
import com.renvozo.library.media.graphics.program.TextureProgram;
import com.renvozo.library.media.graphics.util.ArEffectBase;
import com.renvozo.library.media.renderarch.arch.data.WaterMarkInfo;

import java.nio.FloatBuffer;

/**
 * 水印渲染体
 */
public class WaterMarkSprite {

    /**
     * Starts at -1 x -1 so the first buildVertexBuffer call always builds the quad.
     */
    private final Size displaySize = new Size(-1, -1);

    private WaterMarkInfo waterMarkInfo;
    private int[] textureIds;

    private FloatBuffer vertexBuffer;

    private WaterMarkSprite(WaterMarkInfo waterMarkInfo) {
        this.waterMarkInfo = waterMarkInfo;
        if (textureIds == null) {
            textureIds = new int[1];
        } else {
            GLES20.glDeleteTextures(1, textureIds, 0);
        }

        // Only create calls this constructor, and create has already rejected a null info or a
        // null bitmap.
        Bitmap bitmap = waterMarkInfo == null ? null : waterMarkInfo.getWaterMarkSrc();
        // 1 对贴图进行初始化内存
        ArEffectBase.initTexture(textureIds, bitmap.getWidth(), bitmap.getHeight());
        // 2 将bitmap 上传到GPU
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        // Uploads mip level 0 into the texture bound on the previous line, so the bind must come
        // first.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * 获取顶点Buffer
     *
     * @param frameSize  预览的size
     * @param mirrorFlip 是否镜像翻转
     * @return 顶点Buffer
     */
    private FloatBuffer buildVertexBuffer(Size frameSize, boolean mirrorFlip) {
        // Only the frame size is compared, so the quad is rebuilt when the width or height changes
        // or when no buffer exists yet.
        if (displaySize.width != frameSize.width || displaySize.height != frameSize.height || vertexBuffer == null) {
            displaySize.set(frameSize);
            // scale
            WaterMarkInfo waterMarkInfo = getWaterMarkInfo();
            int waterMarkPosition = waterMarkInfo.getWaterMarkPosition();
            Size waterMarkSize = waterMarkInfo.getDisplaySize();
            // Normalized device coordinates span 2 units from -1 to 1, so a 200 px mark on a 1000
            // px frame is 0.4 wide.
            final float flW = (float) waterMarkSize.width / frameSize.width * 2;
            final float flH = (float) waterMarkSize.height / frameSize.height * 2;
            float left;
            float top;
            // Adding 2 modulo 4 maps top-left (0) to bottom-left (2) and top-right (1) to
            // bottom-right (3), and the reverse.
            if (mirrorFlip) {
                waterMarkPosition += 2;
                waterMarkPosition %= 4;
            }
            // Only positions 0 to 3 are valid; any other value throws.
            switch (waterMarkPosition) {
                case 0:
                    // 左上角
                    left = -1.0f;
                    top = 1 - flH;
                    break;
                case 1:
                    // 右上角
                    left = 1 - flW;
                    top = 1 - flH;
                    break;
                case 2:
                    // 左下角
                    left = -1.0f;
                    top = -1.0f;
                    break;
                case 3:
                    // 右下角
                    left = 1 - flW;
                    top = -1.0f;
                    break;
                default:
                    throw new RuntimeException("invalid water mark position");
            }
            // For position 1 with flW 0.4 and flH 0.2, left is 0.6, top is 0.8, right is 1.0 and
            // bottom is 1.0.
            final float right = left + flW;
            final float bottom = top + flH;
            vertexBuffer = ArEffectBase.createFloatBuffer(new float[]{
                    left, top,    /*左上*/
                    right, top,   /*右上*/
                    left, bottom, /*左下*/
                    right, bottom /*右下*/
            });
        }
        return vertexBuffer;
    }


    /**
     * Returns null instead of throwing, so callers must check the result before drawing.
     */
    public static WaterMarkSprite create(WaterMarkInfo waterMarkInfo) {
        if (waterMarkInfo == null) {
            CameraLog.debug("WaterMarkSprite", "createWaterMarkSprite failed. water mark info is null!");
            return null;
        }
        if (waterMarkInfo.getWaterMarkSrc() == null) {
            CameraLog.debug("WaterMarkSprite", "createWaterMarkSprite failed. WaterMarkInfo#getWaterMarkSrc is null!");
            return null;
        }
        if (waterMarkInfo.getDisplaySize() == null) {
            CameraLog.debug("WaterMarkSprite", "createWaterMarkSprite failed. WaterMarkInfo#getDisplaySize is null!");
            return null;
        }
        return new WaterMarkSprite(waterMarkInfo);
    }

    public void draw(TextureProgram program, Size frameSize) {
        FloatBuffer vertexBuffer = buildVertexBuffer(frameSize, false);
        int[] waterMarkTextureIds = getTextureIds();
        // The viewport covers the whole frame, so the quad's normalized coordinates map onto the
        // frame pixels.
        GLES20.glViewport(0, 0, frameSize.width, frameSize.height);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Blends with ONE and ONE_MINUS_SRC_ALPHA, which treats the texture as premultiplied
        // alpha. Blending is disabled again after the draw so later passes are unaffected.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        program.draw(vertexBuffer, RenderConstants.TEXTURE_COORDS, waterMarkTextureIds, GLES20.GL_TEXTURE_2D, 0, RenderConstants.VERTEX_MATRIX, RenderConstants.TEXTURE_MATRIX);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public WaterMarkInfo getWaterMarkInfo() {
        return waterMarkInfo;
    }

    public int[] getTextureIds() {
        return textureIds;
    }

    public void release() {
        // Nulls the ids so that a second release does nothing.
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }
    }
}
