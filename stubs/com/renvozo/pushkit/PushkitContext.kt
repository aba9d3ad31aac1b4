// Stand-in for the push SDK's application holder: keeps the application the app hands it.
package com.renvozo.pushkit

import android.app.Application

object PushkitContext {
    @JvmStatic
    var application: Application? = null
}
