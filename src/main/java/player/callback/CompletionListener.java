/*
 * Single no-argument completion callback with no data passed to it.
 */
package player.callback;

public interface CompletionListener {
    void onComplete();
}
