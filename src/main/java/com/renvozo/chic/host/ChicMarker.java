/*
 * Declares no members, so implementing it only tags a type.
 */
package com.renvozo.chic.host;

public interface ChicMarker {
}
