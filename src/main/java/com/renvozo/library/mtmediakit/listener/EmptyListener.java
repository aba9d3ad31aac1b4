/*
 * Declares no methods, so implementers take on no callbacks at all.
 */
package com.renvozo.library.mtmediakit.listener;

public interface EmptyListener {


}
