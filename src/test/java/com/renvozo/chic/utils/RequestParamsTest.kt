/*
 * Checks request signing and per-tag update times under Robolectric. An API path is cut out of a
 * full URL, and a signature is added to one of a request's two parameter collections depending on
 * how the request was built. A saved login adds its token and the common parameters, and an update
 * time is returned only for the tag it was saved under. BaseApplication is set before any helper
 * call, so every later step runs against the Robolectric application.
 */
package com.renvozo.chic.utils

import android.app.Application
import com.renvozo.grace.http.HttpRequest
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AppInfoUtil
import com.renvozo.library.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestParamsTest {

    @Test
    fun signatureGoesWithTheQueryOrTheFormAndTheUpdateTimeIsKeptPerTag() {
        BaseApplication.setApplication(RuntimeEnvironment.getApplication())
        assertEquals("material/list.json", RequestParams.getApiPath("https://api.example/v1/material/list.json?a=1"))

        val get = HttpRequest().apply { y("https://api.example/v1/material/list.json"); l("type", "2") }
        // Built with l(...), the request must end up with sig, sigVersion and sigTime in the
        // collection v() returns, while s() stays empty.
        RequestParams.signRequest(get)
        assertTrue(get.v().keys.containsAll(listOf("sig", "sigVersion", "sigTime")))
        assertTrue(get.s().isEmpty())

        val post = HttpRequest().apply { y("https://api.example/v1/user/update.json"); h("name", "a") }
        // Built with h(...) instead, the result is the mirror image: the signature keys are in s()
        // and v() has no sig.
        RequestParams.signRequest(post)
        assertTrue(post.s().keys.containsAll(listOf("sig", "sigVersion", "sigTime")))
        assertFalse(post.v().containsKey("sig"))

        // the signed-in user's token goes along as a header, the common params as query
        AppInfoUtil.saveLoginConnectBean(AccountSdkLoginConnectBean().apply { uid = "9"; access_token = "token-9" }, AccountSdkFacade.getSessionToken())
        // applyQueryParams runs after the URL is set, inside the same apply block, while the login
        // saved above is still present.
        val signedIn = HttpRequest().apply { y("https://api.example/v1/material/list.json"); RequestParams.applyQueryParams(this) }
        assertEquals("token-9", signedIn.t()["Access-Token"])
        assertEquals("android", signedIn.v()["os_type"])
        // The saved login is cleared again once the header and query checks are done.
        AppInfoUtil.clearLoginData(true)

        // an update time comes back only for the tag it was saved under, with the same parameters
        val app = RuntimeEnvironment.getApplication()
        // Version name 1.0 and code 5 are set on the shadow package info before any update time is
        // read or saved, so the read, the save and the reads after it all see the same values.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply { versionName = "1.0"; versionCode = 5 }
        // A tag that was never saved reads back as the string "0".
        assertEquals("0", UpdateTimeHelper.getUpdateTime("materials"))
        UpdateTimeHelper.saveUpdateTime("1700000000", "materials")
        assertEquals("1700000000", UpdateTimeHelper.getUpdateTime("materials"))
        // Saving under materials leaves banners unset, so it still reads "0".
        assertEquals("0", UpdateTimeHelper.getUpdateTime("banners"))
    }
}
