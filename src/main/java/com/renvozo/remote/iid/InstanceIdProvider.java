/*
 * Lazily creates one InstanceIdStore per provider. It checks again under a private lock, so
 * concurrent first calls to getStore construct the store only once.
 */
package com.renvozo.remote.iid;

import android.content.Context;

import remote.app.RemoteApp;

public final class InstanceIdProvider {

    private InstanceIdStore store;

    private final Object lock = new Object();
    private final Context context;

    public InstanceIdProvider(Context context, RemoteApp app) {
        this.context = context;
    }

    public InstanceIdStore getStore() {
        if (store == null) {
            synchronized (lock) {
                if (store == null) {
                    store = new InstanceIdStore(context);
                }
            }
        }
        return store;
    }

}
