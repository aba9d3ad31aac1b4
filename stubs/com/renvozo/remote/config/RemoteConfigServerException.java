// Stand-in for the remote config SDK's server error: the HTTP status the config server answered with.
package com.renvozo.remote.config;

public class RemoteConfigServerException extends Exception {
    private final int httpStatusCode;

    public RemoteConfigServerException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
