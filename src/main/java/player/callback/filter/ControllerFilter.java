/*
 * Predicate deciding whether a given PlayerControl is accepted, returning true or false.
 */
package player.callback.filter;

import com.renvozo.meipaimv.mediaplayer.controller.PlayerControl;

public interface ControllerFilter {
    boolean accept(PlayerControl control);
}
