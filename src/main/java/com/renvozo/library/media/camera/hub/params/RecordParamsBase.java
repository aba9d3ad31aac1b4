/*
 * Empty abstract root of RecordParams with no state or methods.
 */
package com.renvozo.library.media.camera.hub.params;

public abstract class RecordParamsBase {
}
