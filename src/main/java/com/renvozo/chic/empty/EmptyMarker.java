package com.renvozo.chic.empty;

/**
 * Final and memberless, so it holds no state and cannot be subclassed.
 */
public final class EmptyMarker {
}
