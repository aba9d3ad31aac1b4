/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.renvozo.library.mtmediakit.core;

public abstract class CoreBase {
}
