// Stand-in for the tracing (APM) SDK's options.
package com.renvozo.library.mtskywalking.config

class SkyWalkingOptions private constructor(val debug: Boolean) {

    class Builder {
        private var debug = false

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun build() = SkyWalkingOptions(debug)
    }
}
