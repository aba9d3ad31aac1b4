// Stand-in for the push SDK's entry point: keeps the init options and uid, hands clicks on to the app's receiver.
package com.renvozo.pushkit.sdk;

import android.content.Context;
import android.content.Intent;

import com.renvozo.pushkit.PushContextHolder;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

public final class MeituPush {
    static InitOptions options;
    static long uid;
    static PushInfo lastClicked;

    private MeituPush() {
    }

    public static void initAsync(Context context, InitOptions initOptions, boolean debug, int smallIcon) {
        PushContextHolder.context = context.getApplicationContext();
        options = initOptions;
        uid = initOptions.uid;
    }

    /** Starts a channel that was left for later at init. */
    public static void releaseLazyInit4TurnOn(PushChannel channel) {
        if (options != null) {
            options.lazyInit.remove(channel);
        }
    }

    public static void bindUid(long userId) {
        uid = userId;
    }

    public static void unbindUid() {
        uid = 0;
    }

    /** Records the click; with no push server here, nothing is sent. */
    public static void requestMsgClick(PushInfo pushInfo, PushChannel channel) {
        lastClicked = pushInfo;
    }

    /** Only a vendor channel can ask for the permission, and none is present: false. */
    public static boolean requestNotificationPermission(Context context) {
        return false;
    }

    public static boolean handleIntent(Intent intent) {
        return handleIntent(PushContextHolder.context, intent);
    }

    /** An intent that a push notification of the SDK opened goes to the app's receiver as a click; true then. */
    public static boolean handleIntent(Context context, Intent intent) {
        if (context == null || intent == null || !intent.hasExtra(MeituPushReceiver.EXTRA_PAYLOAD)) {
            return false;
        }
        Intent click = new Intent(MeituPushReceiver.ACTION_CLICK).setPackage(context.getPackageName());
        click.putExtras(intent);
        context.sendBroadcast(click);
        return true;
    }
}
