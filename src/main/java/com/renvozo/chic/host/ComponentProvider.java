/*
 * Lookup hook used by the resolve helpers. Each resolver passes its own interface class and casts
 * the result only after an instanceof check.
 */
package com.renvozo.chic.host;

public interface ComponentProvider {

    Object getComponent(Class<?> desiredType);
}
