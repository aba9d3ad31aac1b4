/*
 * Brightens or darkens the camera preview by attaching an OpenGL exposure pass to camera input
 * nodes. Node managers added through addFilter are searched for CameraInputNode instances. onStart
 * hooks renderCallback into each such node's texture processor, and the first frame with no engine
 * yet registers engineListener on the first node's render engine. That listener builds the shader
 * program and buffers when the engine starts and deletes the program before it stops. setExposure
 * maps the UI range onto the shader's exponent and stores it in the shared renderer, which the
 * callback uses to draw.
 */
package com.renvozo.library.media.camera.exposure;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import com.renvozo.library.media.camera.CameraContext;
import com.renvozo.library.media.camera.node.NodeManager;
import com.renvozo.library.media.camera.nodes.observer.FrameNode;
import com.renvozo.library.media.camera.nodes.observer.ViewLifecycleNode;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.core.arch.controller.HubController;
import com.renvozo.library.media.render.core.engine.EngineListener;
import com.renvozo.library.media.render.core.engine.RenderEngine;
import com.renvozo.library.media.render.core.process.texture.TextureProcessor;
import com.renvozo.library.media.render.gl.GlContext;
import com.renvozo.library.media.render.util.ShaderUtils;
import com.renvozo.library.media.renderarch.arch.input.camerainput.CameraInputNode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Map;

/**
 * 曝光效果的实现
 */
public class ExposureFilter implements ExposureComponent, ViewLifecycleNode, FrameNode {
    /**
     * Shared state: the engine listener fills its GL handles, setExposure writes its exposure, and
     * renderCallback draws with it.
     */
    public final ExposureRenderer renderer = new ExposureRenderer();
    /**
     * Node managers in the order they were added; they must be added before onStart and onFrame,
     * since collectEffects searches only these.
     */
    public ArrayList<NodeManager> filters = new ArrayList<>();
    /**
     * Engine the listener is registered on; null until onFrame finds a CameraInputNode, and reset
     * to null by onStop.
     */
    public RenderEngine engine;
    public FilterCallback renderCallback = new FilterCallback();
    public EngineListener engineListener = new EngineListener() {
        @Override
        public void onEngineStartAfter(GlContext resource) {
            // The flag makes initialization run once per engine start; onEngineStopBefore clears
            // it, so a restart rebuilds the program.
            if (!renderer.glInitialized) {
                if (CameraLog.isLoggable()) {
                    CameraLog.d("MTExposureFilterRender", "initGlResource:" + Thread.currentThread().getName());
                }
                renderer.glInitialized = true;

                // 顶点坐标
                ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(ExposureRenderer.VERTICES.length * 4);
                vertexByteBuffer.order(ByteOrder.nativeOrder());
                renderer.vertexBuffer = vertexByteBuffer.asFloatBuffer();
                // Writing moves the position to the end; the rewind to 0 that follows makes GL
                // read from the first element, and the other two buffers do the same.
                renderer.vertexBuffer.put(ExposureRenderer.VERTICES);
                ((Buffer) renderer.vertexBuffer).position(0);

                // 纹理坐标
                ByteBuffer texCoordByteBuffer = ByteBuffer.allocateDirect(ExposureRenderer.TEX_COORDS.length * 4);
                texCoordByteBuffer.order(ByteOrder.nativeOrder());
                renderer.texCoordBuffer = texCoordByteBuffer.asFloatBuffer();
                renderer.texCoordBuffer.put(ExposureRenderer.TEX_COORDS);
                ((Buffer) renderer.texCoordBuffer).position(0);

                // 索引
                ByteBuffer indexByteBuffer = ByteBuffer.allocateDirect(ExposureRenderer.INDICES.length * 2);
                // Indices are shorts of two bytes each, so six indices take 12 bytes.
                indexByteBuffer.order(ByteOrder.nativeOrder());
                renderer.indexBuffer = indexByteBuffer.asShortBuffer();
                renderer.indexBuffer.put(ExposureRenderer.INDICES);
                ((Buffer) renderer.indexBuffer).position(0);

                // The vertex shader passes texture coordinates through and applies projection ×
                // view × model; the fragment shader multiplies RGB by 2 raised to u_exposure and
                // keeps alpha, so 0.85 scales by about 1.80 and -1.325 by about 0.40.
                renderer.program = ShaderUtils.createProgram("///////////////////////////////////////////////////////////\n//attribute\nattribute vec4 a_position;\nattribute vec2 a_texCoord;\n///////////////////////////////////////////////////////////\n//uniform\nuniform mat4 u_modelMatrix;\nuniform mat4 u_viewMatrix;\nuniform mat4 u_projectionMatrix;\n\n///////////////////////////////////////////////////////////\n//varying\nvarying vec2 v_texCoord;\n\n\nvoid main(void) {\n\tv_texCoord = a_texCoord;\n    gl_Position = u_projectionMatrix * u_viewMatrix * u_modelMatrix * a_position;\n}\n\n",
                        "#ifdef GL_ES//for discriminate GLES & GL\n#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n#else\n#define highp\n#define mediump\n#define lowp\n#endif\n\n\n///////////////////////////////////////////////////////////\n//uniform\nuniform sampler2D u_texture;\nuniform float u_exposure;\n///////////////////////////////////////////////////////////\n//varying\nvarying vec2 v_texCoord;\n\nvoid main() {\n\thighp vec4 texture = texture2D(u_texture, v_texCoord);\n\tgl_FragColor = vec4(texture.rgb * pow(2.0, u_exposure), texture.a);\n}\n");

                // 变换矩阵
                Matrix.setIdentityM(renderer.modelMatrix, 0);
                // Camera at z=1 looking at the origin with y up; with an orthographic box of -1..1
                // and near 0.1, far 100, the quad at z=0 lies 1 unit away and fills the viewport
                // exactly.
                Matrix.setLookAtM(renderer.viewMatrix, 0, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
                Matrix.orthoM(renderer.projectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 0.1f, 100.0f);

                // Locations are looked up once here and reused by every render call; they are
                // valid only while this program exists.
                renderer.positionLocation = GLES20.glGetAttribLocation(renderer.program, "a_position");
                renderer.texCoordLocation = GLES20.glGetAttribLocation(renderer.program, "a_texCoord");
                renderer.modelMatrixLocation = GLES20.glGetUniformLocation(renderer.program, "u_modelMatrix");
                renderer.viewMatrixLocation = GLES20.glGetUniformLocation(renderer.program, "u_viewMatrix");
                renderer.projectionMatrixLocation = GLES20.glGetUniformLocation(renderer.program, "u_projectionMatrix");
                renderer.exposureLocation = GLES20.glGetUniformLocation(renderer.program, "u_exposure");
                renderer.textureLocation = GLES20.glGetUniformLocation(renderer.program, "u_texture");
            }
        }

        @Override
        public void onEngineStopBefore() {
            CameraLog.d("MTExposureFilter", "onEngineStopBefore");
            // Deletes only after an initialization, and zeroes program so the same handle is not
            // deleted twice.
            if (renderer.glInitialized) {
                if (CameraLog.isLoggable()) {
                    CameraLog.d("MTExposureFilterRender", "releaseGlResource:" + Thread.currentThread().getName());
                }
                renderer.glInitialized = false;
                int program = renderer.program;
                if (program != 0) {
                    GLES20.glDeleteProgram(program);
                    renderer.program = 0;
                }
            }
        }

        @Override
        public void onEngineStopAfter() {
        }
    };

    @Override
    public void registerComponents(Map<Class<?>, HubController> component) {
        // Registers under the interface key so lookups by ExposureComponent reach this filter;
        // Map.put replaces any earlier entry under that key.
        component.put(ExposureComponent.class, this);
    }

    @Override
    public void onCreate(CameraContext context, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(CameraContext context, Bundle savedInstanceState) {
        // Every CameraInputNode found gets the callback, not only the first one as in onFrame.
        ArrayList<Object> effectNodes = collectEffects();
        for (int i = 0, size = effectNodes.size(); i < size; i++) {
            if (effectNodes.get(i) instanceof CameraInputNode) {
                ((CameraInputNode) effectNodes.get(i)).getTextureProcessor()
                        .addCallback(renderCallback);
            }
        }
    }

    @Override
    public void onResume(CameraContext context) {

    }

    @Override
    public void onPause(CameraContext context) {
    }

    @Override
    public void onStop(CameraContext context) {
        // Detaches the listener and forgets the engine, so the next frame after a restart adds the
        // listener again.
        if (engine != null) {
            engine.getListenerManager().removeListener(engineListener);
            engine = null;
        }
    }

    @Override
    public void onDestroy(CameraContext context) {

    }

    @Override
    public void onPreviewStop(CameraContext context) {
    }

    @Override
    public void onFrame(long nanoTime) {
        // Searches only while no engine is held, so after the first match each frame returns at
        // once; the break attaches the listener to the first input node's engine alone.
        if (engine == null) {
            ArrayList<Object> effectNodes = collectEffects();
            for (int i = 0, size = effectNodes.size(); i < size; i++) {
                if (effectNodes.get(i) instanceof CameraInputNode) {
                    CameraInputNode runtimeFilter = (CameraInputNode) effectNodes.get(i);
                    engine = runtimeFilter.getRenderEngine();
                    engine.getListenerManager().addListener(engineListener);
                    break;
                }
            }
        }
    }

    @Override
    public void addFilter(NodeManager mtFilterNodesManager) {
        // No duplicate check: adding the same manager twice lists its nodes twice in
        // collectEffects.
        filters.add(mtFilterNodesManager);
    }

    public ArrayList<Object> collectEffects() {
        // Builds a new list on every call by concatenating each manager's nodes in registration
        // order; it is empty when no manager was added.
        ArrayList<Object> results = new ArrayList<>();
        for (NodeManager filter : filters) {
            results.addAll(filter.getNodes());
        }
        return results;
    }

    @Override
    public void setExposure(float exposure) {
        //渲染器实际使用的范围是[-1.325,0.85]，相机拍照页的UI反馈的范围是[-100，100]，所以需要做一下映射
        float realExposureValue;
        // Each sign gets its own slope so both UI ends reach the renderer's limits: 100 × 0.0085 =
        // 0.85 and -100 × 0.01325 = -1.325; for example, 50 maps to 0.425, which the shader turns
        // into a factor of about 1.34.
        if (exposure > 0) {
            realExposureValue = 0.0085f * exposure;
        } else if (exposure < 0) {
            realExposureValue = 0.013250001f * exposure;
        } else {
            realExposureValue = exposure;
        }
        // Inputs outside -100..100 are clamped: 200 maps to 1.7, which is cut to 0.85.
        if (realExposureValue < -1.325f) {
            if (CameraLog.isLoggable()) {
                CameraLog.w("MTExposureFilter", "realExposureValue is too small a number");
            }
            realExposureValue = -1.325f;
        }

        if (realExposureValue > 0.85f) {
            if (CameraLog.isLoggable()) {
                CameraLog.w("MTExposureFilter", "realExposureValue is big higher");
            }
            realExposureValue = 0.85f;
        }
        // Written on the caller's thread and read by the render pass through the volatile field.
        renderer.exposure = realExposureValue;
    }

    @Override
    public void onSaveState(CameraContext context, Bundle outState) {

    }

    /**
     * Returns the renderer typed as the renderer interface; FilterCallback draws through this.
     */
    public com.renvozo.library.media.render.core.renderer.RendererGroup.Renderer getRenderer() {
        return renderer;
    }

    public class FilterCallback implements TextureProcessor.Callback {

        @Override
        public int applyExposure(int srcFramebuffer, int dstFramebuffer, int srcTexture, int dstTexture, int width, int height) {
            // Passes on what render returns: the source texture unchanged when exposure is 0,
            // otherwise the destination texture drawn into.
            return getRenderer().render(srcFramebuffer,
                    dstFramebuffer,
                    srcTexture,
                    dstTexture,
                    width,
                    height);
        }

        @Override
        public boolean isExposureEnabled() {
            //不为0才需要传给滤镜，避免进行不必要的耗时操作
            return renderer.exposure != 0;
        }
    }
}
