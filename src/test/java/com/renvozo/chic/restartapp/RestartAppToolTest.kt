/*
 * Follows a restart requested with true, first to the service the tool starts and then to the
 * launch screen that service opens. Robolectric only records started components, so the recorded
 * service intent is fed to a service built by hand to carry the flow forward.
 */
package com.renvozo.chic.restartapp

import android.content.Intent
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RestartAppToolTest {

    @Test
    fun restartByServiceOpensTheLaunchScreenInANewTask() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.setApplication(app)
        // With true, the tool starts RestartProcessService and not the launch screen directly.
        RestartAppTool.restartAPP(app, true)
        val restart = shadowOf(app).nextStartedService
        assertEquals(RestartProcessService::class.java.name, restart.component!!.className)

        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        val service = Robolectric.buildService(RestartProcessService::class.java, restart).create().startCommand(0, 1).get()
        val launch = shadowOf(service).nextStartedActivity
        assertEquals("com.renvozo.chic.startup.SplashActivity", launch.component!!.className)
        // CLEAR_TASK must be set on the launch intent, and the service must stop itself after
        // starting it.
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
