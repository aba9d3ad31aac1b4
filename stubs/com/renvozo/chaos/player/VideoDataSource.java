// Stand-in for the maker's video dispatch SDK (chaos, not served): a play URL with its optional dispatch URL.
package com.renvozo.chaos.player;

public class VideoDataSource {
    private final String url;
    private final String dispatchUrl;

    public VideoDataSource(String url, String dispatchUrl) {
        this.url = url;
        this.dispatchUrl = dispatchUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDispatchUrl() {
        return dispatchUrl;
    }
}
