/*
 * Collects the components from the extra arguments and the registrars. The constructor checks that
 * each type is provided once and that every dependency is provided. get then builds instances on
 * demand and caches each one under its type, and initializeEagerComponents just calls get for the
 * eager components.
 */
package com.renvozo.remote.components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Holds the components of all registrars and builds each on first request, after its dependencies.
 */
public final class ComponentRuntime implements ComponentContainer {
    private final Map<Class<?>, Component<?>> components = new HashMap<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    public ComponentRuntime(Executor mainExecutor, Executor executor, List<ComponentRegistrar> registrars,
                            Component<?>... additional) {
        List<Component<?>> all = new ArrayList<>();
        for (Component<?> component : additional) {
            all.add(component);
        }
        for (ComponentRegistrar registrar : registrars) {
            all.addAll(registrar.getComponents());
        }
        for (Component<?> component : all) {
            // put returns the earlier mapping, so a second component for the same type, whatever
            // its source, fails the whole construction.
            if (components.put(component.getType(), component) != null) {
                throw new IllegalArgumentException("Multiple components provide " + component.getType());
            }
        }
        // Runs only after every component is registered, so the order of registrars doesn't
        // matter; it checks only that each dependency is present.
        for (Component<?> component : all) {
            for (Dependency dependency : component.getDependencies()) {
                if (!components.containsKey(dependency.getType())) {
                    throw new IllegalArgumentException(component.getType() + " needs the missing " + dependency.getType());
                }
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        // Uses containsKey rather than a null check, so a factory that returned null is cached and
        // is not run again.
        if (instances.containsKey(type)) {
            return (T) instances.get(type);
        }
        Component<T> component = (Component<T>) components.get(type);
        if (component == null) {
            return null;
        }
        // The factory receives this runtime and may call get for its dependencies; the lock is
        // reentrant, so that nested call on the same thread goes through.
        T instance = component.getFactory().create(this);
        instances.put(type, instance);
        return instance;
    }

    /**
     * Builds the eager components now; the others wait for their first get.
     */
    public void initializeEagerComponents(boolean isDefaultApp) {
        List<Component<?>> eager = new ArrayList<>();
        // Only the selection of eager components happens under the lock; each get below takes the
        // lock again by itself.
        synchronized (this) {
            for (Component<?> component : components.values()) {
                if (component.isEager()) {
                    eager.add(component);
                }
            }
        }
        for (Component<?> component : eager) {
            get(component.getType());
        }
    }
}
