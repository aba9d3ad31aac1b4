/*
 * Supplies the poster module's web-script commands: each method passes the activity, the optional
 * web view and the protocol URI unchanged to a command factory and returns the SchemeCommand it
 * builds.
 */
package com.renvozo.chic.routingcenter

import android.app.Activity
import android.net.Uri
import androidx.annotation.Keep
import com.renvozo.chic.jump.ProtocolJumpCommand
import com.renvozo.chic.jump.SchemeCommand
import com.renvozo.chic.jump.TemplateDetailCommand
import com.renvozo.library.lotus.base.LotusProxy
import com.renvozo.webview.core.CommonWebView

/**
 * LotusServices loads this class by its full name string and builds it through the no-argument
 * constructor, so both must stay.
 */
@Keep
@LotusProxy("MODULE_POSTER")
class PosterApiImpl : ModulePosterApi {
    override fun getMeituPosterScriptInstance(
            activity: Activity,
            view: CommonWebView?,
            protocolUri: Uri
    ): SchemeCommand {
        return TemplateDetailCommand.create(activity, view, protocolUri)
    }

    override fun getOpenPosterWebviewScriptInstance(
            activity: Activity,
            view: CommonWebView?,
            protocolUri: Uri
    ): SchemeCommand {
        return ProtocolJumpCommand.create(activity, view, protocolUri)
    }
}
