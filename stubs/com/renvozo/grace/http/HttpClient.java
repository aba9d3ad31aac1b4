// Stand-in for the maker's HTTP library's client: runs its requests through OkHttp.
package com.renvozo.grace.http;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    private b_2 defaultConfig = new b_2();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Sets the options used when a call passes none. */
    public void e(b_2 config) {
        defaultConfig = config;
    }

    private OkHttpClient client(b_2 config) {
        b_2 options = config == null ? defaultConfig : config;
        return new OkHttpClient.Builder()
                .connectTimeout(options.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(options.readTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(options.retry)
                .build();
    }

    private static Request build(HttpRequest request) {
        HttpUrl.Builder url = HttpUrl.get(request.p()).newBuilder();
        for (Map.Entry<String, String> entry : request.v().entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> entry : request.t().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        if (!request.s().isEmpty() || !request.u().isEmpty()) {
            okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
            for (Map.Entry<String, String> entry : request.s().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, String> entry : request.u().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.post(form.build());
        }
        return builder.build();
    }

    /** Downloads the request's body into the callback's file on this thread. */
    public void m(HttpRequest request, com.renvozo.grace.http.e.a callback, b_2 config) {
        long start = SystemClock.elapsedRealtime();
        if (request.canceled) {
            callback.m(request, -1, new java.io.IOException("Canceled"));
            return;
        }
        request.call = client(config).newCall(build(request));
        try (Response response = request.call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                callback.m(request, response.code(), new java.io.IOException("HTTP " + response.code()));
                return;
            }
            long total = body.contentLength();
            callback.p(SystemClock.elapsedRealtime() - start, total);
            long current = 0;
            byte[] buffer = new byte[8192];
            File file = new File(callback.getFilePath());
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    callback.n(total < 0 ? current : total, total < 0 ? current : total, current);
                }
            }
            callback.o(SystemClock.elapsedRealtime() - start, total < 0 ? current : total, current);
        } catch (Exception e) {
            callback.m(request, -1, e);
        } finally {
            request.call = null;
        }
    }
}
