// Stand-in for the push SDK's channel enum: the vendor channels a push can come through.
package com.renvozo.pushkit.sdk.info;

public enum PushChannel {
    NONE(-1),
    HUA_WEI(1);

    private final int pushChannelId;

    PushChannel(int pushChannelId) {
        this.pushChannelId = pushChannelId;
    }

    public int getPushChannelId() {
        return pushChannelId;
    }

    /** The channel with this id, or NONE. */
    public static PushChannel getPushChannel(int id) {
        for (PushChannel channel : values()) {
            if (channel.pushChannelId == id) {
                return channel;
            }
        }
        return NONE;
    }
}
