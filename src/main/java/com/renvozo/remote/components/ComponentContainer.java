package com.renvozo.remote.components;

/**
 * Hands out the instance registered for a type.
 */
public interface ComponentContainer {
    <T> T get(Class<T> type);
}
