/*
 * Glide application module that turns off manifest module parsing, routes GlideUrl loads through
 * an OkHttp client with a 15-second connect timeout, and installs ConnectivityHandler as the
 * connectivity monitor.
 */
package com.renvozo.chic.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.renvozo.chic.glide.connectity.ConnectivityHandler;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class MyAppGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also scanning the manifest for modules, so
        // configuration comes only from this class.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient client = new OkHttpClient();
        // The default client only serves as a template; the copy built with the 15-second connect
        // timeout replaces it.
        client = client.newBuilder().connectTimeout(15, TimeUnit.SECONDS).build();
        // Registers a factory built on the client above for GlideUrl to InputStream; each call builds a
        // new client.
        registry.replace(GlideUrl.class,
                InputStream.class, new OkHttpUrlLoader.Factory(client));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // ConnectivityHandler::new must match the factory's build(Context, listener) signature,
        // and Glide calls it whenever it needs a monitor.
        builder.setConnectivityMonitorFactory(ConnectivityHandler::new);
    }
}
