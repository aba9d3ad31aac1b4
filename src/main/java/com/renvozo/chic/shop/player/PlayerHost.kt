/*
 * Supplies the fragment used for image loading, plus default cover scale, player scale and start
 * position unless a host overrides them.
 */
package com.renvozo.chic.shop.player

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType

interface PlayerHost {
    fun getFragment(): Fragment
    fun getCoverScaleType(): ImageView.ScaleType {
        return ImageView.ScaleType.CENTER_CROP
    }

    fun getPlayerScaleType(): ScaleType {
        return ScaleType.CENTER_CROP
    }

    fun getDefaultPosition(): Int {
        return 0
    }
}
