// Stand-in for the billing SDK's start options: server environment, app id, token and privacy flag.
package com.renvozo.library.mtsub

class MTSubAppOptions private constructor(
    val environment: ApiEnvironment,
    var appId: String?,
    var debug: Boolean,
    val accessToken: String?,
    val privacyControl: Boolean,
) {

    enum class ApiEnvironment { BETA, PRE, ONLINE, DEV }

    enum class Channel { DEFAULT, GOOGLE, ALL }

    class Builder {
        private var environment = ApiEnvironment.ONLINE
        private var appId: String? = null
        private var debug = false
        private var accessToken: String? = null
        private var privacyControl = false

        fun setApiEnvironment(environment: ApiEnvironment) = apply { this.environment = environment }

        fun setAppId(appId: String?) = apply { this.appId = appId }

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun setAccessToken(token: String?) = apply { accessToken = token }

        fun setPrivacyControl(control: Boolean) = apply { privacyControl = control }

        fun build() = MTSubAppOptions(environment, appId, debug, accessToken, privacyControl)
    }
}
