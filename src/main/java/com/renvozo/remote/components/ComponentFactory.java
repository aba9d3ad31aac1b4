package com.renvozo.remote.components;

/**
 * Builds a component from the dependencies its registration declared.
 */
public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}
