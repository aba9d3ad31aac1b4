// The account SDK's device description: model and OS from Build, with the device id it is given.
package com.renvozo.library.account.open;

import android.os.Build;

public class DeviceMessage {
    private final String deviceId;

    public DeviceMessage(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientModel() {
        return Build.MODEL;
    }

    public String getClientOs() {
        return Build.VERSION.RELEASE;
    }

    public String getClientNetwork() {
        return null;
    }

    public String getClientOperator() {
        return null;
    }
}
