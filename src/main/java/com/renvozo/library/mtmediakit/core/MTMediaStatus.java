package com.renvozo.library.mtmediakit.core;

/**
 * The media kit's life cycle: NONE until init, CREATE once the managers exist, INIT with an editor,
 * then PREVIEW while playing and SAVE while exporting.
 */
public enum MTMediaStatus {
    NONE,
    CREATE,
    INIT,
    PREVIEW,
    SAVE
}
