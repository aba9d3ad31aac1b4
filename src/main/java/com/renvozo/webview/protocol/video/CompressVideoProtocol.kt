/*
 * Compresses a local video at the page's request. The request is refused with 401001 while
 * CommonWebView is in basic mode. Otherwise it parses CompressVideoParams, checks that the source
 * exists, and runs videoScriptListener.compressVideo on the main dispatcher into a new cache path.
 * Replies go back under handlerCode, and unlike the clip handler they do not echo the parameters.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.FileCacheManager
import com.renvozo.webview.mtscript.BaseProtocol
import com.renvozo.webview.protocol.JavascriptCall
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.exception.ProtocolException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompressVideoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        BaseProtocol(activity, commonWebView, protocol) {

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // The basic-mode check runs before any parameters are requested, so a refused call never
        // parses its input.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(401001, "Disagree Privacy Policy")))
            return true
        }

        requestParams(object : ParamsCallback<CompressVideoParams>(CompressVideoParams::class.java) {

            override fun onReceiveValue(model: CompressVideoParams) {
                // Both the activity and the web view are needed; if either is null, no reply is
                // sent.
                val activity = activity ?: return
                val webView = webView ?: return

                if (model.src.isEmpty() || !File(model.src).exists()) {
                    evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(404, "file not found.", model)))
                    return
                }

                webView.viewScope.launch(Dispatchers.Main) {
                    val path = FileCacheManager.createVideoPath(webView)
                    try {
                        val compressSuccess = videoScriptListener.compressVideo(activity, model, path)
                        if (compressSuccess) {
                            val map = mapOf("tempFilePath" to path, "size" to File(path).length())
                            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(), map))
                        } else {
                            evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, "compressVideo fail")))
                        }
                    } catch (e: ProtocolException) {
                        // The exception's own code passes through as the reply status.
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(e.code, e.message)))
                    } catch (e: Exception) {
                        // Even on a generic failure the reply includes tempFilePath and size;
                        // File.length() gives 0 when nothing was written at path.
                        val map = mapOf("tempFilePath" to path, "size" to File(path).length())
                        evaluateJavascript(JavascriptCall(handlerCode, ResponseMeta(500, e.toString()), map))
                    }
                }
            }

        })
        return false
    }
}
