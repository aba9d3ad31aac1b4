/*
 * Splits the root dict into a skin section, with image paths under rootPath/UISources/Album/, and
 * a layout section.
 */
package com.renvozo.chic.basecamera.online.config

import com.renvozo.core.parse.MteDict

class OnlineConfigRoot(private val dict: MteDict<Any>?, private val rootPath: String) {
    val skin = AlbumSkinViewConfig(dict?.dictForKey("skin"), "$rootPath/UISources/Album/")
    val layout = AlbumPageConfig(dict?.dictForKey("layout"))
}
