// Stand-in for the native crypto SDK's config: keeps the application it is given.
package com.renvozo.secret

import android.app.Application

object MTCryptConfig {
    var application: Application? = null
        private set

    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }
}
