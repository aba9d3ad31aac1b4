// Stand-in for the push SDK's init options: kept as given.
package com.renvozo.pushkit.sdk;

import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.EnumSet;
import java.util.Set;

public class InitOptions {
    boolean showLog;
    String gid;
    long uid;
    String flavor;
    boolean openTest;
    final Set<PushChannel> lazyInit = EnumSet.noneOf(PushChannel.class);
    int notificationStartHour = 0;
    int notificationEndHour = 24;
    boolean appSelfWakePermission;

    public InitOptions setShowLog(boolean showLog) { this.showLog = showLog; return this; }
    public InitOptions setGID(String gid) { this.gid = gid; return this; }
    public InitOptions setUid(long uid) { this.uid = uid; return this; }
    public InitOptions setFlavor(String flavor) { this.flavor = flavor; return this; }
    public InitOptions setOpenTest(boolean openTest) { this.openTest = openTest; return this; }
    public InitOptions addLazyInit(PushChannel channel) { lazyInit.add(channel); return this; }

    public InitOptions setEnableNotificationHours(int startHour, int endHour) {
        notificationStartHour = startHour;
        notificationEndHour = endHour;
        return this;
    }

    public InitOptions setAppSelfWakePermission(boolean permission) { appSelfWakePermission = permission; return this; }
}
