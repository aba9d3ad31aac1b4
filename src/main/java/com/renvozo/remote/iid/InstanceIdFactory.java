/*
 * Builds InstanceIdProvider from the Context and RemoteApp held in the container, matching the two
 * dependencies that InstanceIdComponentRegistrar declares; the shared INSTANCE is the factory that
 * registrar uses.
 */
package com.renvozo.remote.iid;

import android.content.Context;

import com.renvozo.remote.components.ComponentContainer;
import com.renvozo.remote.components.ComponentFactory;

import remote.app.RemoteApp;

final class InstanceIdFactory<T> implements ComponentFactory<InstanceIdProvider> {

    // Singleton instance
    public static final InstanceIdFactory INSTANCE = new InstanceIdFactory();

    @Override
    public final InstanceIdProvider create(ComponentContainer container) {
        return new InstanceIdProvider(
            container.get(Context.class),
            container.get(RemoteApp.class)
        );
    }

}
