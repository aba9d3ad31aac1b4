/*
 * Registers AbTestingProvider as a single component that depends only on Context and is built by
 * AbTestingFactory.INSTANCE. @Keep stops code shrinking from removing or renaming the class.
 */
package com.renvozo.remote.connector.meepo;

import android.content.Context;

import androidx.annotation.Keep;

import com.renvozo.remote.components.Component;
import com.renvozo.remote.components.ComponentRegistrar;
import com.renvozo.remote.components.Dependency;

import java.util.List;

import kotlin.collections.CollectionsKt;

@Keep
public final class MeituAbTestingRegistar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        Component.Builder<AbTestingProvider> builder = Component.builder(AbTestingProvider.class);
        builder.add(Dependency.of(Context.class));
        builder.factory(AbTestingFactory.INSTANCE);
        return CollectionsKt.listOf(builder.build());
    }

}
