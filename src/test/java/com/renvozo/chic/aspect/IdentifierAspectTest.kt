package com.renvozo.chic.aspect

import android.app.Application
import android.telephony.TelephonyManager
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtajx.runtime.JoinPoint
import com.renvozo.library.mtajx.runtime.MethodInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Device identifiers are held back until the user agrees to the privacy terms. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentifierAspectTest {

    private var reads = 0

    private fun macAddressCall() = object : JoinPoint(
        MethodInfo(arrayOf(), "getMacAddress", arrayOf(), TelephonyManager::class.java, false, true, false)
            .apply { targetClass = TelephonyManager::class.java; callerClass = IdentifierAspectTest::class.java }
    ) {
        override fun proceed(): Any {
            reads++
            return "02:00:00:00:00:01"
        }
    }

    @Test
    fun macAddressIsHeldBackBeforeConsent() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        PrivacyPrefs.isUserProtocolAgreed = false
        PrivacyPrefs.isUserPrivacyAgreement = false
        assertEquals("", IdentifierAspect.aroundMacAddress(macAddressCall()))
        assertEquals(0, reads)
    }
}
