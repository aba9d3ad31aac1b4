/*
 * No-argument predicate reporting through a boolean whether something is ready.
 */
package player.callback.filter;

public interface ReadyCheck {
    boolean isReady();
}
