package com.renvozo.library.account

import com.renvozo.library.account.api.AccountApiServer
import com.renvozo.library.account.open.AccountPrivacyCallback
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.ArEffectBase
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.context.holder.ContextHolder
import android.os.Looper
import java.util.Locale
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The account tests' API server: each test gets the app set, a device in China and a fresh server on 127.0.0.1 that the
 * setting account.api.url points at; afterwards the main looper runs what is left, the server stops and the setting is cleared.
 */
class AccountApiRule : ExternalResource() {
    val server = AccountApiServer()
    lateinit var url: String
        private set

    private var locale = Locale.getDefault()

    override fun before() {
        // The tests' phones are Chinese numbers: the device's locale is China's, so the service suggests +86, which the
        // SDK also holds before it asks.
        locale = Locale.getDefault()
        Locale.setDefault(Locale.CHINA)
        AccountSdkConfigurationUtil.areaCode = "86"
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        ContextHolder.init(RuntimeEnvironment.getApplication())
        url = server.start()
        System.setProperty("account.api.url", url)
    }

    override fun after() {
        // What the test left posted runs now: a value posted to the process-wide account event bus and dropped
        // with this test's looper would hold back every later post.
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        System.clearProperty("account.api.url")
        Locale.setDefault(locale)
    }

    /** Starts the account SDK as the app does once the user agreed to the privacy terms. */
    fun initAgreed() {
        val config = ArEffectBase("google", DeviceMessage("device-1"))
        config.setAgreement(null, object : AccountPrivacyCallback {
            override fun isPrivacyAgreed() = true
            override fun onPrivacyAgreed() {}
        })
        AccountSdkFacade.init(RuntimeEnvironment.getApplication(), config)
    }
}
