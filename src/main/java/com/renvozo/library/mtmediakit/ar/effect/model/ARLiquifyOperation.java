/*
 * Exposes the liquify track's nested operation type as a top-level class, adding no members.
 */
package com.renvozo.library.mtmediakit.ar.effect.model;

import com.renvozo.mvar.MTARLiquifyTrack;

public class ARLiquifyOperation extends MTARLiquifyTrack.MTAROperation {
}
