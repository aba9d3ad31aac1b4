// Stand-in for the push SDK's message: the fields a push carries to the app.
package com.renvozo.pushkit.sdk.info

import java.io.Serializable

class PushInfo : Serializable {
    var id: String? = null
    var title: String? = null
    var desc: String? = null
    var uri: String? = null
    var url: String? = null
    var extra: String? = null
    var attachment: String? = null
    var bigPicture: String? = null

    override fun toString() = "PushInfo(id=$id, title=$title, uri=$uri)"
}
