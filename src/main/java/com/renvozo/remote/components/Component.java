/*
 * Describes one provided type: its class, the types it needs, the factory that builds it and
 * whether it is built eagerly. Instances come either from the Builder, which refuses a
 * self-dependency and a missing factory, or from of, which wraps a fixed value with no
 * dependencies. The dependency list is exposed read-only.
 */
package com.renvozo.remote.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A type the container can provide: its dependencies, its factory and whether it is built eagerly.
 */
public final class Component<T> {
    private final Class<T> type;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean eager;

    private Component(Class<T> type, List<Dependency> dependencies, ComponentFactory<T> factory, boolean eager) {
        this.type = type;
        // Wrapped as a read-only view, so callers of getDependencies can't change it.
        this.dependencies = Collections.unmodifiableList(dependencies);
        this.factory = factory;
        this.eager = eager;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type);
    }

    /**
     * A component that always hands out the given instance.
     */
    public static <T> Component<T> of(Object value, Class<T> type) {
        // The cast runs here, so a value that is not of the type fails with ClassCastException
        // when of is called, not when the container later hands it out.
        final T instance = type.cast(value);
        return new Component<>(type, new ArrayList<>(), container -> instance, false);
    }

    public Class<T> getType() {
        return type;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public boolean isEager() {
        return eager;
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;
        private boolean eager;

        private Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> add(Dependency dependency) {
            // Compares Class identity, so only a direct dependency on the component's own type is
            // refused; a dependency on it through another type passes this check.
            if (dependency.getType() == type) {
                throw new IllegalArgumentException("Components are not allowed to depend on themselves.");
            }
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> eager() {
            this.eager = true;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing required property: factory.");
            }
            return new Component<>(type, dependencies, factory, eager);
        }
    }
}
