/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package gl.render;

public interface RenderCallback {
}
