// Stand-in for the remote config SDK's value: the string it was given, read as string, boolean or long.
package com.renvozo.remote.config;

public class RemoteConfigValue {
    private final String value;

    public RemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    public boolean asBoolean() {
        return Boolean.parseBoolean(value) || "1".equals(value);
    }

    public long asLong() {
        return Long.parseLong(value.trim());
    }
}
