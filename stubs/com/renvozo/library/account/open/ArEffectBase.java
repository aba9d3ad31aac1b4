// Stand-in for the account SDK's init config: the app's channel, device, and whether sibling-app SSO is on.
package com.renvozo.library.account.open;

public class ArEffectBase {
    private final String channel;
    private final DeviceMessage deviceMessage;
    private boolean ssoEnabled;

    public ArEffectBase(String channel, DeviceMessage deviceMessage) {
        this.channel = channel;
        this.deviceMessage = deviceMessage;
    }

    public String getChannel() {
        return channel;
    }

    public DeviceMessage getDeviceMessage() {
        return deviceMessage;
    }

    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public void setSsoEnabled(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }
}
