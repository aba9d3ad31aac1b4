package com.renvozo.chic.aspect

import android.app.Application
import android.telephony.TelephonyManager
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtajx.runtime.JoinPoint
import com.renvozo.library.mtajx.runtime.MethodInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import com.renvozo.chic.utils.AbiUtils
import java.lang.reflect.Method
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A reflective Method.invoke as the app routes it (AbiUtils' join point), here of [name] on [receiver]. */
internal fun reflectiveCall(receiver: Any, name: String): Any? {
    val method = receiver.javaClass.getMethod(name)
    val info = MethodInfo(arrayOf<Any?>(receiver, arrayOf<Any>()), "invoke", arrayOf(Any::class.java, Array<Any>::class.java),
        Any::class.java, false, true, false).apply {
        setThat(method); callerClass = IdentifierAspectTest::class.java; targetClass = Method::class.java
    }
    return AbiUtils.ReflectiveInvoker(info).invoke()
}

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
        PrivacyPrefs.isUserPrivacyAgreement = false
        assertEquals("", IdentifierAspect.aroundMacAddress(macAddressCall()))
        assertEquals(0, reads)
    }

    /**
     * Reflective reads of the IMEI wait for the user's consent; the subscriber id never runs; calls
     * the aspect doesn't name run as they are; MAC reads pass once the user has agreed.
     */
    @Test
    fun reflectiveIdentifierReadsWaitForConsentAndOtherCallsRun() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        val phone = app.getSystemService(TelephonyManager::class.java)
        shadowOf(phone).setImei("356938035643809")
        shadowOf(phone).setSubscriberId("310260000000000")
        PrivacyPrefs.isUserPrivacyAgreement = false
        assertNull(reflectiveCall(phone, "getImei"))
        assertEquals(app.packageName, reflectiveCall(app, "getPackageName"))

        PrivacyPrefs.isUserPrivacyAgreement = true
        assertEquals("356938035643809", reflectiveCall(phone, "getImei"))
        assertNull(reflectiveCall(phone, "getSubscriberId"))
        assertEquals("02:00:00:00:00:01", IdentifierAspect.aroundMacAddress(macAddressCall()))
        assertEquals(1, reads)
    }
}
