/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package player.callback;

public interface MarkerListener {
}
