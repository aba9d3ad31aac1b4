// Stand-in for the push SDK's receiver: turns the SDK's broadcasts into push, click and token calls.
package com.renvozo.pushkit.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public abstract class MeituPushReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH = "com.renvozo.pushkit.action.PUSH";
    public static final String ACTION_CLICK = "com.renvozo.pushkit.action.CLICK";
    public static final String ACTION_TOKEN = "com.renvozo.pushkit.action.TOKEN";
    public static final String EXTRA_PAYLOAD = "pushkit_payload";
    public static final String EXTRA_CHANNEL = "pushkit_channel";
    public static final String EXTRA_TOKEN = "pushkit_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushChannel channel = PushChannel.getPushChannel(intent.getIntExtra(EXTRA_CHANNEL, -1));
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onReceiveToken(context, intent.getStringExtra(EXTRA_TOKEN), channel);
            return;
        }
        PushInfo info;
        try {
            info = PushInfo.fromJson(intent.getStringExtra(EXTRA_PAYLOAD));
        } catch (Exception e) {
            return;
        }
        if (ACTION_PUSH.equals(action)) {
            onPush(context, info, channel);
        } else if (ACTION_CLICK.equals(action)) {
            onClickedPush(context, info, channel);
        }
    }

    public abstract void onPush(Context context, PushInfo pushInfo, PushChannel channel);

    public abstract void onClickedPush(Context context, PushInfo pushInfo, PushChannel channel);

    public abstract void onReceiveToken(Context context, String token, PushChannel channel);
}
