/*
 * Declares a single check that reports whether something is turned on.
 */
package com.renvozo.library.ai.check;

public interface Enabler {
    boolean isEnabled();
}
