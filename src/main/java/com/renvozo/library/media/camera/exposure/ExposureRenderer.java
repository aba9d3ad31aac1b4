/*
 * Draws a full-screen quad that samples a source texture into a destination framebuffer with the
 * exposure shader. The geometry is fixed in static arrays. The program, buffers, matrices and
 * locations are public fields filled in by ExposureFilter's engine listener, which must run before
 * render is used.
 */
package com.renvozo.library.media.camera.exposure;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 曝光的具体实现
 */
public class ExposureRenderer implements com.renvozo.library.media.render.core.renderer.RendererGroup.Renderer {

    //顶点位置，每个顶点四个分量
    public static final float[] VERTICES;
    /**
     * Two coordinates per vertex, pairing each quad corner with the matching texture corner: -1,-1
     * with 0,0 and 1,1 with 1,1.
     */
    public static final float[] TEX_COORDS;
    /**
     * Two triangles, 0-1-2 and 2-1-3, covering the quad.
     */
    public static final short[] INDICES;

    static {
        // Corners in the order bottom-left, bottom-right, top-left, top-right, each with z 0 and w
        // 1.
        VERTICES = new float[]{
                -1.0f, -1.0f, 0.0f, 1.0f,
                1.0f, -1.0f, 0.0f, 1.0f,
                -1.0f, 1.0f, 0.0f, 1.0f,
                1.0f, 1.0f, 0.0f, 1.0f
        };


        TEX_COORDS = new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };

        INDICES = new short[]{
                0, 1, 2,
                2, 1, 3
        };
    }


    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public ShortBuffer indexBuffer;
    /**
     * Zero while no program is built; the engine listener sets it and resets it to 0 after
     * deleting it.
     */
    public int program;

    public final float[] modelMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public int positionLocation;
    public int texCoordLocation;
    public int modelMatrixLocation;
    public int viewMatrixLocation;
    public int projectionMatrixLocation;
    public int textureLocation;
    public int exposureLocation;
    //显示到屏幕上的滤镜一般都是支持实时修改参数的，所以加volatile来保证曝光值的实时性。
    public volatile float exposure;

    /**
     * True between the listener's initialization and its release; it keeps the program from being
     * built or deleted twice.
     */
    public boolean glInitialized;

    @Override
    public String getName() {
        return "MTExposureFilterRender";
    }

    @Override
    public String getDescription() {
        return "MTExposureFilterRender";
    }

    /**
     * Starts true; in this class it is only read, through isEnabled.
     */
    public volatile boolean enabled = true;

    @Override
    public boolean isEnabled() {
        return enabled;
    }


    @Override
    public int render(int srcFramebuffer,
                      int dstFramebuffer,
                      int srcTexture,
                      int dstTexture,
                      int width,
                      int height) {
        // Exposure 0 skips all GL work and returns the source texture, so the caller keeps the
        // unmodified frame.
        if (exposure == 0) {
            return srcTexture;
        }

        //绑定帧缓冲
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, dstFramebuffer);

        //清屏
        GLES20.glClearColor(1f, 1f, 1f, 1);
        // Clears the destination to opaque white before drawing.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // 使用着色器程序
        GLES20.glUseProgram(program);

        // 传递顶点坐标
        GLES20.glEnableVertexAttribArray(positionLocation);
        // Stride 16 bytes is four 4-byte floats, one vertex; texture coordinates below use 8 bytes
        // for two floats.
        GLES20.glVertexAttribPointer(positionLocation, 4,
                GLES20.GL_FLOAT, false,
                16, vertexBuffer);

        // 传递纹理坐标
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2,
                GLES20.GL_FLOAT, false,
                8, texCoordBuffer);

        // 传递变换矩阵
        GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(viewMatrixLocation, 1, false, viewMatrix, 0);
        GLES20.glUniformMatrix4fv(projectionMatrixLocation, 1, false, projectionMatrix, 0);

        GLES20.glUniform1f(exposureLocation, exposure);
        // 激活纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTexture);
        // Points the sampler at unit 0, the unit activated just above.
        GLES20.glUniform1i(textureLocation, 0);

        // 绘制图形
        GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, INDICES.length, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        // 清理资源
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // Unbinding the program, texture and framebuffer after the draw leaves default bindings
        // for whatever runs next on this context.
        GLES20.glUseProgram(0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // The output is the destination texture that the quad was drawn into.
        return dstTexture;
    }
}
