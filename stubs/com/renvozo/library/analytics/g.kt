// Stand-in for the analytics SDK: no server; it keeps its settings, privacy switches, channel and
// user id and open pages in memory and hands out a device id (gid) made once per process.
package com.renvozo.library.analytics

import android.app.Application
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.k.j.b_2
import java.util.UUID

object g {

    class Builder(val application: Application) {
        var collectAll = false
        val controls = HashSet<PrivacyControl>()
        var logEnabled = false
        var logLevel = 0
        var consoleLevel = 0
        var startSource = 0
        var isMainProcessOnly = false
        var oaidListener: ((com.renvozo.library.analytics.base.c.g) -> Unit)? = null
        var gidListener: f? = null
        var idListener: c? = null

        fun c() = apply { collectAll = true }
        fun b() = apply { collectAll = false; controls.clear() }
        fun a(control: PrivacyControl) = apply { controls.add(control) }
        fun e(enabled: Boolean) = apply { logEnabled = enabled }
        fun h(level: Int) = apply { logLevel = level }
        fun g(level: Int) = apply { consoleLevel = level }
        fun i(listener: (com.renvozo.library.analytics.base.c.g) -> Unit) = apply { oaidListener = listener }
        fun k(listener: f) = apply { gidListener = listener }
        fun f(listener: c) = apply { idListener = listener }
        fun d(source: Int) = apply { startSource = source }
        fun j(mainProcessOnly: Boolean) = apply { isMainProcessOnly = mainProcessOnly }

        /** Starts the SDK with these settings. */
        fun l() {
            builder = this
            privacy.clear()
            controls.forEach { privacy[it] = true }
            gidListener?.d(gid, 0)
        }
    }

    private var builder: Builder? = null
    private val gid: String = UUID.randomUUID().toString()
    val privacy = HashMap<PrivacyControl, Boolean>()
    val switchers = HashSet<Switcher>()
    var channel: String? = null
        private set
    var userId: String? = null
        private set
    var basicMode = false
        private set

    @JvmStatic
    fun s(application: Application) = Builder(application)

    /** Whether the SDK has been started. */
    @JvmStatic
    fun j(): Boolean = builder != null

    @JvmStatic
    fun d(): String? = if (j()) gid else null

    /** No advertising id on this host. */
    @JvmStatic
    fun h(): String? = null

    @JvmStatic
    fun o(channel: String?) {
        this.channel = channel
    }

    @JvmStatic
    fun r(userId: String?) {
        this.userId = userId
    }

    @JvmStatic
    fun p(control: PrivacyControl, allowed: Boolean) {
        privacy[control] = allowed
    }

    @JvmStatic
    fun n(basic: Boolean) {
        basicMode = basic
    }

    /** Applies the privacy switches set since the last call; they are kept as they stand. */
    @JvmStatic
    fun l() {
    }

    @JvmStatic
    fun w(switcher: Switcher) {
        switchers.add(switcher)
    }

    @JvmStatic
    fun u(switcher: Switcher) {
        switchers.remove(switcher)
    }

    /** Pages open now (page start without its end), with the extras of their start. */
    val openPages = HashMap<String, List<b_2.a>>()

    @JvmStatic
    fun C(pageId: String, vararg extras: b_2.a) {
        synchronized(openPages) { openPages[pageId] = extras.toList() }
    }

    @JvmStatic
    fun D(pageId: String, vararg extras: b_2.a) {
        synchronized(openPages) { openPages.remove(pageId) }
    }

    /** Ad clicks reported (type, app key, position id, ad id), newest last. */
    val adClicks = ArrayList<List<String?>>()

    @JvmStatic
    fun q(type: String?, appKey: String?, positionId: String?, adId: String?) {
        synchronized(adClicks) { adClicks.add(listOf(type, appKey, positionId, adId)) }
    }
}
