package com.renvozo.chic.glide;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.k.a;
import com.renvozo.chic.glide.connectity.ConnectivityHandler;

import java.io.InputStream;

import okhttp3.y;

public final class MyAppGlideModule extends a {
    @Override
    public boolean c() {
        return false;
    }

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, Registry registry) {
        y client = new y();
        client.k().j(15);
        // Registers a factory built on the client above for g to InputStream; each call builds a
        // new client.
        registry.u(com.bumptech.glide.load.j.g.class,
                InputStream.class, new com.bumptech.glide.integration.okhttp3.c_2.a(client));
    }

    @Override
    public void b(Context context, com.bumptech.glide.d builder) {
        super.b(context, builder);
        // Constructor reference: every call to it builds a new ConnectivityHandler.
        builder.b(ConnectivityHandler::new);
    }
}
