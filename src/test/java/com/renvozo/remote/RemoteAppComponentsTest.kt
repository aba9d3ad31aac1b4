/*
 * Checks the components RemoteApp exposes after the application's startup: the instance id store,
 * ConnectorHub, and the A/B testing service that saves and loads codes. Each component is looked
 * up by class through getComponent.
 */
package com.renvozo.remote

import com.renvozo.remote.connector.ConnectorHub
import com.renvozo.remote.connector.meepo.AbTestingProvider
import com.renvozo.remote.iid.InstanceIdProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.renvozo.chic.startup.forgetTheStart
import org.junit.After
import remote.app.RemoteApp

@RunWith(RobolectricTestRunner::class)
class RemoteAppComponentsTest {
    @After
    fun fresh() = forgetTheStart()

    @Test
    fun startupFindsTheManifestRegistrarsAndTheirComponentsWork() {
        // MtApplication started it: the registrars come from the discovery service's meta-data.
        val app = RemoteApp.getInstance()
        val id = app.getComponent(InstanceIdProvider::class.java).store.id
        // The id is 22 characters long, and a second lookup returns the same id.
        assertEquals(22, id.length)
        assertEquals(id, app.getComponent(InstanceIdProvider::class.java).store.id)
        assertNotNull(app.getComponent(ConnectorHub::class.java))

        val abTesting = app.getComponent(AbTestingProvider::class.java).service
        // Nothing has been saved yet, so loadInfo answers null.
        assertNull(abTesting.loadInfo())
        // The codes are saved with a space after the comma and come back joined as 12,34, so the
        // spaces are dropped.
        abTesting.saveCodes("12, 34")
        assertEquals("12,34", abTesting.loadInfo()!!.joinCodes())
        // One bad entry drops the whole list.
        abTesting.saveCodes("56,x")
        // 56,x holds a bad entry, so the earlier 12,34 stays.
        assertEquals("12,34", abTesting.loadInfo()!!.joinCodes())
    }
}
