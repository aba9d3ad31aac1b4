/*
 * Builds an AbTestingProvider from the container's Context. The shared INSTANCE is the factory
 * that the A/B testing registrar in this package passes to the component builder.
 */
package com.renvozo.remote.connector.meepo;

import android.content.Context;

import com.renvozo.remote.components.ComponentContainer;
import com.renvozo.remote.components.ComponentFactory;

final class AbTestingFactory<T> implements ComponentFactory<AbTestingProvider> {

    // Singleton instance
    public static final AbTestingFactory INSTANCE = new AbTestingFactory();

    @Override
    public final AbTestingProvider create(ComponentContainer container) {
        return new AbTestingProvider(
            container.get(Context.class)
        );
    }

}
