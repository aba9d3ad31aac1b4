/*
 * Abstract base that keeps the GlRenderer lifecycle methods abstract and adds dispose, pause and
 * resume for subclasses to implement.
 */
package gl.render;

public abstract class GlRendererBase implements GlRenderer {
    @Override
    public abstract void create(int width, int height);

    public abstract void dispose();

    public abstract void pause();

    @Override
    public abstract void render();

    @Override
    public abstract void resize(int width, int height);

    public abstract void resume();
}
