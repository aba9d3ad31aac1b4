/*
 * Adds LUT colour filtering to VideoTextureView by putting an OpenGL stage between the player and
 * the screen. When the view's own SurfaceTexture becomes available, a RenderThread makes it the
 * EGL window surface and asks GLRenderer for an input texture. The thread wraps that texture in a
 * second SurfaceTexture and hands this inner texture, on the UI thread, to the caller's listener,
 * so the player decodes into it. Each decoded frame raises frameAvailable, and the thread's loop
 * then latches the frame, draws it through the renderer with the current LUT image and strength,
 * and swaps buffers. LUT settings are kept in fields so that a thread created for a new surface
 * can be given them again.
 */
package com.renvozo.meipaimv.mediaplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.util.AttributeSet;

import com.renvozo.mtplayer.render.GLRenderer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * 支持 LUT 滤镜渲染的 TextureView
 */
public class GLVideoTextureView extends VideoTextureView {

    /**
     * Null until the first surface arrives and again after it is destroyed; while it is null the
     * setters only store their value.
     */
    private RenderThread renderThread;
    private Bitmap lutImage;//当前Lut滤镜效果
    /**
     * Filter strength handed to the renderer; 1 is the starting value.
     */
    private float lutPercent = 1f;

    public GLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置 LUT 滤镜图片，同时将应用到画面 OpenGL 绘制
     *
     * @param bitmap LUT 滤镜图片
     */
    public void setLutImage(Bitmap bitmap) {
        // Kept so that onSurfaceTextureAvailable can reapply it to a thread built later.
        this.lutImage = bitmap;

        if (renderThread != null) {
            renderThread.renderer.setLutImage(bitmap);
            // Makes the next loop pass redraw with the new LUT even when no new video frame has
            // arrived.
            renderThread.frameAvailable = true;
        }
    }

    /**
     * 设置 LUT 滤镜效果强度
     *
     * @param percent 滤镜强度
     */
    public void setLutPercent(float percent) {
        this.lutPercent = percent;
        if (renderThread != null) {
            renderThread.renderer.setLutPercent(percent);
            // Same redraw request as in setLutImage.
            renderThread.frameAvailable = true;
        }
    }

    @Override
    public void setSurfaceTextureListener(final SurfaceTextureListener listener) {
        // A null listener is passed straight down, unwrapped.
        if (listener == null) {
            super.setSurfaceTextureListener(null);
            return;
        }

        // VideoTextureView wraps this wrapper in turn, setting surfaceAvailable and rescaling
        // around these calls. The caller's onSurfaceTextureAvailable is not called here;
        // RenderThread calls it later with the inner texture.
        super.setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // 停止旧的渲染线程
                if (renderThread != null) {
                    // This only sets a flag: the old thread leaves its loop on its next pass and
                    // releases its own EGL objects, and nothing waits for it.
                    renderThread.stopRequested = true;
                    renderThread = null;
                }

                // The view's SurfaceTexture becomes the EGL output. The size is stored before
                // start so that the posted callback and the viewport both use it.
                renderThread = new RenderThread(surface, listener);
                renderThread.setSize(width, height);
                renderThread.start();
                // 恢复 LUT 滤镜效果
                renderThread.renderer.setLutImage(lutImage);
                renderThread.renderer.setLutPercent(lutPercent);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (renderThread != null) {
                    renderThread.stopRequested = true;
                    renderThread = null;
                }
                // Forwards the view's surface; the returned value decides whether TextureView
                // releases that surface.
                return listener.onSurfaceTextureDestroyed(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The inner texture's consumer is told about the new size first, then the renderer
                // viewport is updated.
                listener.onSurfaceTextureSizeChanged(surface, width, height);
                if (renderThread != null) {
                    renderThread.setSize(width, height);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                listener.onSurfaceTextureUpdated(surface);
            }
        });
    }

    /**
     * Creates its EGL objects in initEgl and uses and releases them inside run(). Other threads
     * reach it through stopRequested, frameAvailable, setSize and renderer.
     */
    private class RenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {

        /**
         * Volatile so that the loop sees a stop set from the UI thread.
         */
        volatile boolean stopRequested = false;
        SurfaceTexture inputTexture;
        private EGL10 egl;
        private EGLDisplay eglDisplay = EGL10.EGL_NO_DISPLAY;
        private EGLContext eglContext = EGL10.EGL_NO_CONTEXT;
        private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;
        /**
         * Set by onFrameAvailable and by the LUT setters; cleared in drawFrame once the frame is
         * latched.
         */
        boolean frameAvailable = false;
        private SurfaceTextureListener surfaceListener;
        private SurfaceTexture surfaceTexture;
        GLRenderer renderer;
        /**
         * 4x4 matrix filled by getTransformMatrix for each latched frame.
         */
        private float[] transformMatrix = new float[16];
        private int width;
        private int height;

        public RenderThread(SurfaceTexture surface, SurfaceTextureListener listener) {
            inputTexture = surface;
            renderer = new GLRenderer();
            surfaceListener = listener;
        }

        private void releaseEgl() {
            // The renderer frees its GL objects first, while the context is still current; then
            // the context is unbound so it can be destroyed.
            renderer.release();
            egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(eglDisplay, eglContext);
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglTerminate(eglDisplay);
            eglContext = EGL10.EGL_NO_CONTEXT;
            eglSurface = EGL10.EGL_NO_SURFACE;
        }

        private void initEgl() {
            // Each failing step throws a RuntimeException carrying the EGL error text, which ends
            // run() before the loop starts.
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException("eglGetdisplay failed : " +
                        GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            int versions[] = new int[2];
            if (!egl.eglInitialize(eglDisplay, versions)) {
                throw new RuntimeException("eglInitialize failed : " +
                        GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            // Requests 8 bits per RGBA channel in a 32-bit buffer.
            int[] configAttribList = new int[]{
                    EGL10.EGL_BUFFER_SIZE, 32,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, 4,
                    EGL10.EGL_SURFACE_TYPE, 4,
                    EGL10.EGL_NONE
            };
            int[] numConfig = new int[1];
            // Only the first matching config is requested, and it is used for both the context and
            // the window surface.
            EGLConfig[] configs = new EGLConfig[1];

            if (!egl.eglChooseConfig(eglDisplay, configAttribList, configs, 1, numConfig)) {
                throw new RuntimeException("eglChooseConfig failed : " +
                        GLUtils.getEGLErrorString(egl.eglGetError()));
            }
            int[] attrib2_list = {0x3098, 2,
                    EGL10.EGL_NONE};
            eglContext = egl.eglCreateContext(eglDisplay, configs[0], EGL10.EGL_NO_CONTEXT,
                    attrib2_list);

            // The window surface wraps the view's SurfaceTexture, so eglSwapBuffers in run() puts
            // frames on screen.
            eglSurface = egl.eglCreateWindowSurface(eglDisplay, configs[0],
                    inputTexture, null);

            // Both handles are checked together, so a failed context is also reported as a window
            // surface error.
            if (eglSurface == EGL10.EGL_NO_SURFACE || eglContext == EGL10.EGL_NO_CONTEXT) {
                int error = egl.eglGetError();
                if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
                    throw new RuntimeException(
                            "eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
                }
                throw new RuntimeException("eglCreateWindowSurface failed : " +
                        GLUtils.getEGLErrorString(error));
            }

            // Making the context current on this thread lets the renderer calls that follow issue
            // GL commands.
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("eglMakeCurrent failed : " +
                        GLUtils.getEGLErrorString(egl.eglGetError()));
            }
        }

        private void createSurfaceTexture() {
            // The renderer creates the input texture. A negative id means failure; then no inner
            // SurfaceTexture exists and drawFrame keeps returning false until stop.
            int texture = renderer.createTexture(-1, getContext());
            if (texture < 0) {
                return;
            }
            surfaceTexture = new SurfaceTexture(texture);

            if (!stopRequested) {
                // The caller's listener runs on the UI thread via View.post and receives the inner
                // texture plus the size stored by setSize. This is skipped when a stop was already
                // requested.
                post(new Runnable() {
                    @Override
                    public void run() {
                        surfaceListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
                    }
                });
            }
            // Registered last; from here on, each decoded frame sets frameAvailable.
            surfaceTexture.setOnFrameAvailableListener(this);
        }

        /**
         * Returns true only when a frame was drawn, which tells run() to swap buffers.
         */
        public boolean drawFrame() {
            if (surfaceTexture != null) {
                // Shares the lock with onFrameAvailable, so the flag is read and cleared together
                // with updateTexImage. A frame arriving during the latch waits and sets the flag
                // again rather than being lost.
                synchronized (this) {
                    if (frameAvailable) {
                        surfaceTexture.updateTexImage();
                        surfaceTexture.getTransformMatrix(transformMatrix);
                        renderer.setTransformMatrix(transformMatrix);
                        frameAvailable = false;
                    } else {
                        return false;
                    }
                }
                // Drawing happens outside the lock so that new-frame callbacks are not blocked
                // meanwhile.
                renderer.draw();
                return true;
            }
            return false;
        }

        /**
         * 更新渲染尺寸
         *
         * @param width
         * @param height
         */
        public void setSize(int width, int height) {
            // Stored for the posted listener callback; the renderer gets the viewport at once.
            this.width = width;
            this.height = height;
            if (renderer != null) {
                renderer.setViewSize(width, height);
            }
        }

        /**
         * callback function：refresh screen when new frame available
         */
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (this) {
                frameAvailable = true;
            }
        }

        public void run() {
            initEgl();
            createSurfaceTexture();
            while (!stopRequested) {
                // The period is 16 ms. If a pass takes 5 ms the thread sleeps 11; if it takes 20
                // ms the next pass starts at once.
                long startTime = System.currentTimeMillis();
                boolean done = drawFrame();
                if (done) {
                    egl.eglSwapBuffers(eglDisplay, eglSurface);
                }
                long duration = System.currentTimeMillis() - startTime;
                long delta = 16 - duration; //Period
                if (delta > 0) {
                    try {
                        Thread.sleep(delta);
                    } catch (InterruptedException ignore) {

                    }
                }
            }
            // Cleanup runs on this thread after the loop, where the EGL context is current.
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            releaseEgl();
        }

    }
}
