// Stand-in for the launcher badge library: sends the common badge-count broadcast that launchers listen for.
package com.leethink.badger;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class Badger {
    private Badger() {
    }

    /** Sets the app's badge to count; 0 clears it. False when the app has no launcher activity. */
    public static boolean applyBadge(Context context, Notification notification, int notifyId, int step, int count) {
        if (context == null) {
            return false;
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        if (component == null) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
        return true;
    }
}
