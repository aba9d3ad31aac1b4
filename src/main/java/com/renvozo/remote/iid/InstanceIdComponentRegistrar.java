/*
 * Registers InstanceIdProvider as a single component that depends on Context and RemoteApp, is
 * built by InstanceIdFactory.INSTANCE, and is marked eager through the builder.
 */
package com.renvozo.remote.iid;

import android.content.Context;

import androidx.annotation.Keep;

import com.renvozo.remote.components.Component;
import com.renvozo.remote.components.ComponentRegistrar;
import com.renvozo.remote.components.Dependency;

import java.util.List;

import kotlin.collections.CollectionsKt;

import remote.app.RemoteApp;

@Keep
public final class InstanceIdComponentRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        Component.Builder<InstanceIdProvider> builder = Component.builder(InstanceIdProvider.class);
        builder.add(Dependency.of(Context.class));
        builder.add(Dependency.of(RemoteApp.class));
        builder.factory(InstanceIdFactory.INSTANCE);
        builder.eager();
        return CollectionsKt.listOf(builder.build());
    }

}
