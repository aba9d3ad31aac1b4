/*
 * Corrects an AlbumMedia's width and height from the editor's reported display size when the media
 * needs it, and records in isFixedVideoSize whether opening the file succeeded.
 */
package com.renvozo.chic.album.tools

import com.renvozo.chic.data.bean.album.AlbumMedia
import com.renvozo.media.tools.editor.MTMVVideoEditor

fun MTMVVideoEditor.fixVideoSize(albumMedia: AlbumMedia) {
    if (albumMedia.needVideoSizeFixed()) {
        val open = open(albumMedia.imagePath)
        if (open) {
            albumMedia.width = showWidth
            albumMedia.height = showHeight
            albumMedia.isFixedVideoSize = true
            close()
        } else {
            albumMedia.isFixedVideoSize = false
        }
    }
}
