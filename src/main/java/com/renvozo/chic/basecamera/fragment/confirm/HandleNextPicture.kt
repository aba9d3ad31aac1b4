/*
 * Forwards the next album item and its path straight to loadMediaBitmap, adding no checks.
 */
package com.renvozo.chic.basecamera.fragment.confirm

import com.renvozo.chic.data.bean.album.AlbumMedia

/**
 *  处理下一个媒体
 */
internal fun BaseConfirmFragment.handleNextPicture(
    albumMedia: AlbumMedia,
    path: String
) {
    loadMediaBitmap(albumMedia, path)
}
