// Stand-in for the maker's HTTP library's file-download callback: the response body goes to filePath.
package com.renvozo.grace.http.e;

import com.renvozo.grace.http.HttpRequest;

public abstract class a {
    private final String filePath;

    public a(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The download failed with an HTTP status code or an exception. */
    public abstract void m(HttpRequest request, int statusCode, Exception e);

    /** Progress: total length, bytes to fetch in this request, bytes fetched so far. */
    public abstract void n(long total, long size, long currentSize);

    /** Finished: time taken in ms, bytes to fetch, bytes fetched. */
    public abstract void o(long totalTime, long size, long currentSize);

    /** Connected: time to connect in ms, bytes to fetch. */
    public abstract void p(long totalTime, long size);
}
