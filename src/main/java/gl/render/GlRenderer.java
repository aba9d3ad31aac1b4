/*
 * Declares a GL renderer that is created and resized with a surface size and drawn through render.
 * It takes raw touch events and recognized gestures, and can run work or reset its framebuffer on
 * an offscreen thread. Touch down and up carry one pointer, while move and cancel carry arrays
 * covering several pointers. Each gesture handler takes a state int alongside its values.
 */
package gl.render;

import com.renvozo.mtmvcore.backend.android.ToggleRenderViewListener;

public interface GlRenderer {
    void addToggleRenderViewListener(ToggleRenderViewListener listener);

    void create(int width, int height);

    void handleLongPress(int state, float x, float y);

    void handlePan(int state, float x, float y, float translationX, float translationY);

    void handlePinch(int state, float scale);

    void handleRotation(int state, float rotation);

    void handleTap(int state, float x, float y);

    boolean isBackgroundSaving();

    void removeToggleRenderViewListener(ToggleRenderViewListener listener);

    void render();

    void requestResetFboInOffscreenGlEnv(boolean reset);

    void resize(int width, int height);

    void runRunnableInOffscreenThread(Runnable runnable);

    void touchCancel(int[] pointerIds, float[] xs, float[] ys);

    void touchDown(int pointerId, float x, float y);

    void touchMove(int[] pointerIds, float[] xs, float[] ys);

    void touchUp(int pointerId, float x, float y);
}
