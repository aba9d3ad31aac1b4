// Stand-in for the maker's HTTP library's request: a URL with query, header and form parameters.
package com.renvozo.grace.http;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

public class HttpRequest {
    private Context context;
    private String url;
    private final ConcurrentHashMap<String, String> queryParams = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> headers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> formParams = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> bodyParams = new ConcurrentHashMap<>();
    volatile Call call;
    volatile boolean canceled;

    public void x(Context context) {
        this.context = context;
    }

    public void y(String url) {
        this.url = url;
    }

    public String p() {
        return url;
    }

    /** Adds a query parameter. */
    public void l(String key, String value) {
        queryParams.put(key, value);
    }

    /** Adds a header. */
    public void i(String key, String value) {
        headers.put(key, value);
    }

    /** Adds a form field. */
    public void h(String key, String value) {
        formParams.put(key, value);
    }

    /** Adds a body field sent with the file parts. */
    public void k(String key, String value) {
        bodyParams.put(key, value);
    }

    public ConcurrentHashMap<String, String> v() {
        return queryParams;
    }

    public ConcurrentHashMap<String, String> t() {
        return headers;
    }

    public ConcurrentHashMap<String, String> s() {
        return formParams;
    }

    public ConcurrentHashMap<String, String> u() {
        return bodyParams;
    }

    /** Cancels the request; a running call stops. */
    public void n() {
        canceled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}
