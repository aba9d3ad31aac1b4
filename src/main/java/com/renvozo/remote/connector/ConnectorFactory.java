/*
 * Builds the ConnectorHub for the component container by pulling its Context and Executor from the
 * container; the shared INSTANCE is the factory that ConnectorRegistrar hands to the component
 * builder.
 */
package com.renvozo.remote.connector;

import android.content.Context;

import com.renvozo.remote.components.ComponentContainer;
import com.renvozo.remote.components.ComponentFactory;

import java.util.concurrent.Executor;

final class ConnectorFactory<T> implements ComponentFactory<ConnectorHub> {

    // Singleton instance
    public static final ConnectorFactory INSTANCE = new ConnectorFactory();

    @Override
    public final ConnectorHub create(ComponentContainer container) {
        return new ConnectorHub(
            container.get(Context.class),
            container.get(Executor.class)
        );
    }

}
