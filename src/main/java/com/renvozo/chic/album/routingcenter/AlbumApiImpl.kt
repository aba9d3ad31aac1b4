/*
 * Forwards each call of the ModuleAlbumApi interface straight to AlbumMainActivity's static
 * starters, so other modules can open the album screen through this class without referencing the
 * activity itself.
 */
package com.renvozo.chic.album.routingcenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.album.AlbumMainActivity
import com.renvozo.chic.data.bean.album.OptionalArgs
import com.renvozo.chic.routingcenter.ModuleAlbumApi
import com.renvozo.library.lotus.base.LotusProxy

@Keep
@LotusProxy("MODULE_ALBUM")
class AlbumApiImpl : ModuleAlbumApi {

    override fun goAlbumMainActivity(activity: Activity, args: OptionalArgs) {
        AlbumMainActivity.start(activity, args)
    }

    /**
     * The optional bundle and the callback pass through unchanged, and the callback's result code
     * and intent may both be null.
     */
    override fun goAlbumMainActivityForResult(activity: FragmentActivity, args: OptionalArgs, bundle: Bundle?, callback: (resultCode: Int?, data: Intent?) -> Unit) {
        AlbumMainActivity.startForResult(activity, args, bundle, callback)
    }
}
