/*
 * Checks the manifest wiring of AuthenticatorService: it resolves for the account-authenticator
 * intent in the app's own package, and its authenticator XML names the package as the account
 * type. It also checks that the bound service returns an IAccountAuthenticator binder.
 */
package com.renvozo.library.account.sso

import android.accounts.AccountManager
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticatorServiceTest {
    @Test
    fun theSystemBindsTheAuthenticatorOfTheAppsAccountType() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName)
        // GET_META_DATA is needed for serviceInfo.metaData to be filled; the !! fails the test if
        // no service matches.
        val service = app.packageManager.resolveService(intent, PackageManager.GET_META_DATA)!!.serviceInfo
        assertEquals(AuthenticatorService::class.java.name, service.name)
        // The siblings look the shared login up under the app's package name as the account type.
        val xml = app.resources.getXml(service.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME))
        // Skips the document start and any other events up to the first start tag, the root
        // element whose attributes are read.
        while (xml.next() != XmlPullParser.START_TAG) continue
        assertEquals(app.packageName, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"))

        val binder = Robolectric.buildService(AuthenticatorService::class.java).create().get().onBind(intent)
        // queryLocalInterface returns non-null only when the binder implements that interface
        // descriptor in this process.
        assertNotNull(binder.queryLocalInterface("android.accounts.IAccountAuthenticator"))
    }
}
