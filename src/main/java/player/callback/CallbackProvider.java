/*
 * Exposes a dispatch callback and a ProxyOptions instance through two getters.
 */
package player.callback;

import com.renvozo.chaos.dispatcher.DispatchCallBack;

import video.options.ProxyOptions;

public interface CallbackProvider {
    DispatchCallBack getDispatchCallBack();

    ProxyOptions getOptions();
}
