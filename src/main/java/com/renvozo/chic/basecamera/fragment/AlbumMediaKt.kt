/*
 * Maps an album media type to a kind code, with unknown types falling back to 1.
 */
package com.renvozo.chic.basecamera.fragment

import com.renvozo.chic.data.bean.album.AlbumMedia

fun AlbumMedia.toMediaKind(): Int {
    return when (type) {
        0 -> 1
        1 -> 2
        else -> 1
    }
}
