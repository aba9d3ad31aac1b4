/*
 * Registers ConnectorHub with the component framework as a single component that depends on
 * Context and Executor and is built by ConnectorFactory.INSTANCE.
 */
package com.renvozo.remote.connector;

import android.content.Context;

import androidx.annotation.Keep;

import com.renvozo.remote.components.Component;
import com.renvozo.remote.components.ComponentRegistrar;
import com.renvozo.remote.components.Dependency;

import java.util.List;
import java.util.concurrent.Executor;

import kotlin.collections.CollectionsKt;

@Keep
public final class ConnectorRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        Component.Builder<ConnectorHub> builder = Component.builder(ConnectorHub.class);
        builder.add(Dependency.of(Context.class));
        builder.add(Dependency.of(Executor.class));
        builder.factory(ConnectorFactory.INSTANCE);
        return CollectionsKt.listOf(builder.build());
    }

}
