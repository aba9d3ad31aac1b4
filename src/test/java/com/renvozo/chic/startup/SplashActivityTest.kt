package com.renvozo.chic.startup

import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.basecamera.config.CameraTypeScreen
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.widget.TextView
import com.renvozo.chic.R
import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.aspect.reflectiveCall
import com.renvozo.chic.basecamera.activity.BaseCameraActivity
import com.renvozo.chic.basecamera.config.ChicCameraConfigManager
import com.renvozo.chic.basecamera.viewmodel.ChicMoreCameraInfoModel
import com.renvozo.chic.init.InitiatorHolder
import com.renvozo.chic.lifecycle.AppLifecycleCallbacks
import com.renvozo.chic.net.ServerEnvironment
import com.renvozo.chic.privacy.PrivacyHelper
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.apiserver.TestApiServer
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The camera opens once its parameters are checked off the main thread: the screen it starts, if any. */
internal fun openedScreen(activity: Activity): String? {
    // Counted in real sleeps: the sandbox's clock can be moved on by another test's thread.
    repeat(500) {
        ShadowLooper.idleMainLooper()
        shadowOf(activity).nextStartedActivity?.let { return it.component?.className }
        Thread.sleep(10)
    }
    return null
}

/**
 * The sandbox is one process for many Applications: MtApplication's initiators (held once a
 * process), the camera types its base job registers and the force update it asks for are
 * forgotten, so the next test starts as a fresh process.
 */
internal fun forgetTheStart() {
    for (name in listOf("startupInitiator", "firstActivityInitiator")) {
        InitiatorHolder::class.java.getDeclaredField(name).apply { isAccessible = true }.set(InitiatorHolder, null)
    }
    for (name in listOf("cameraOwners", "configCache", "materialConfigs")) {
        (ChicCameraConfigManager::class.java.getDeclaredField(name).apply { isAccessible = true }
            .get(ChicCameraConfigManager) as MutableMap<*, *>).clear()
    }
    for (name in listOf("appliedCameraName", "appliedMaterialId")) {
        ChicCameraConfigManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(ChicCameraConfigManager, "")
    }
    CameraPrefs.setRecordedCameraName("capsule")
    ChicCameraConfigManager.setCamera("capsule", "")
    ChicMoreCameraInfoModel.setForceUpdateEnabled(false)
    PrivacyPrefs.isUserPrivacyAgreement = false
}

/** MaterialDBJob, the first activity's job, has asked the app's API for the base config. */
private fun materialDbJobRan(): Boolean {
    val requests = TestApiServer.server.requests
    repeat(500) {
        if (synchronized(requests) { "/v2/base/config" in requests }) return true
        Thread.sleep(10)
    }
    return false
}

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    companion object {
        /** The app's startup jobs call the app's API: the test server on this machine answers. */
        @JvmStatic @BeforeClass
        fun server() { TestApiServer.url }
    }

    /** This test's first activity is the process's first: its jobs (MaterialDBJob) start with it. */
    @Before
    fun firstActivity() {
        AppLifecycleCallbacks::class.java.getDeclaredField("firstStart").apply { isAccessible = true }.set(null, true)
        InitiatorHolder::class.java.getDeclaredField("firstActivityInitiator").apply { isAccessible = true }.set(InitiatorHolder, null)
        synchronized(TestApiServer.server.requests) { TestApiServer.server.requests.clear() }
    }

    @After
    fun fresh() = forgetTheStart()

    @Test
    fun coldStartAsksConsentThenThePhonePermissionOnceAndOpensTheCapsuleCamera() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MtApplication)
        // The consent and the account SDK outlive a test in the shared sandbox: a user who hasn't agreed.
        PrivacyHelper.INSTANCE.setAgreed(false)
        AccountSdkFacade.setLogReport(null)
        AppPrefs.isNeedRequestPhonePermission = true
        // A fresh process is on the default (staging) environment until LoadConfigJob applies the config's.
        ServerEnvironment.INSTANCE.setEnv(1)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.chic_privacy_title), dialog.findViewById<TextView>(R.id.tv_alert_title).text.toString())
        assertNull(shadowOf(splash).nextStartedActivity)
        // Only the jobs that need no consent have run: the account SDK's is held back.
        assertNull(AccountSdkFacade.getLogReport())

        // The privacy aspects hold the phone's IMEI back until the user agrees, then read it.
        val phone = app.getSystemService(TelephonyManager::class.java)
        shadowOf(phone).setImei("356938035643809")
        assertNull(reflectiveCall(phone, "getImei"))

        SubscribeCache.clear()
        dialog.findViewById<TextView>(R.id.tv_alert_positive_button).performClick()
        assertTrue(PrivacyHelper.getAgreement().first)
        assertEquals("356938035643809", reflectiveCall(phone, "getImei"))
        // The billing job, held back for consent, has started the billing SDK and refreshed the member state.
        CameraTypeScreen.waitFor { SubscribeCache.getProductList() }
        // The jobs held back for consent (the account SDK's among them, and the first activity's) have run,
        // in their order: LoadConfigJob's environment (release) reached the account SDK, which AccountJob sets up after it.
        assertNotNull(AccountSdkFacade.getLogReport())
        assertEquals("https://api.account.example", AccountSdkFacade.getCurrentApiHost())
        assertTrue(materialDbJobRan())
        val asked = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), asked.requestedPermissions.toList())
        assertFalse(AppPrefs.isNeedRequestPhonePermission)
        // The system's permission screen is the one started so far; taken off, as the user answers it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).nextStartedActivity.action)

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(BaseCameraActivity::class.java.name, openedScreen(splash))
        assertEquals("capsule", ChicCameraConfigManager.cameraName)
    }

    @Test
    fun laterStartSkipsConsentAndPermissionAndOpensTheCamera() {
        PrivacyHelper.INSTANCE.setAgreed(true)
        AppPrefs.isNeedRequestPhonePermission = false
        // Agreeing ran the first activity's jobs at once; at a later start the first activity runs them.
        assertTrue(materialDbJobRan())
        firstActivity()

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(BaseCameraActivity::class.java.name, openedScreen(splash))
        assertNull(shadowOf(splash).lastRequestedPermission)
        assertTrue(materialDbJobRan())
    }
}
