/*
 * Drives WebViewShareCallbackAdapter with six share results and records which WebViewCallback
 * methods they reach, checking that only some of the results are passed on to the page.
 */
package com.renvozo.chic.share

import com.renvozo.chic.share.routingcenter.WebViewShareCallbackAdapter
import com.renvozo.chic.share.utils.ShareErrorState
import com.renvozo.libmtsns.core.result.PlatformResult
import com.renvozo.webview.delegate.MTCommandScriptListener
import org.junit.Assert.assertEquals
import org.junit.Test

class WebViewShareCallbackAdapterTest {

    /**
     * Builds a result that carries only an error code with an empty message, so the calls below
     * differ by code alone.
     */
    private fun state(code: Int) = ShareErrorState().apply { setError(PlatformResult(code, "")) }

    @Test
    fun shareResultReachesThePageOnlyForSuccessOrNetworkError() {
        val heard = ArrayList<String>()
        val adapter = WebViewShareCallbackAdapter(object : MTCommandScriptListener.WebViewCallback {
            override fun onShareSuccess(platform: String?) {
                heard.add("ok:$platform")
            }

            override fun onShareFailure() {
                heard.add("fail")
            }
        })
        adapter.onShareResult("weixin", state(0))
        adapter.onShareResult("sina", state(-1008))
        adapter.onShareResult("qq_friend", state(-1011))
        adapter.onShareResult("weixin", state(-1006))
        adapter.onShareResult("weixin", ShareErrorState().apply { setCancelled(true) })
        adapter.onShareResult("weixin", null)
        // Six results produce four callbacks, so two of them reach neither method; a success
        // callback carries the platform name, while a failure carries none.
        assertEquals(listOf("ok:weixin", "fail", "fail", "ok:weixin"), heard)
    }
}
