package com.renvozo.chic.routingcenter

import com.renvozo.library.lotus.base.LotusImpl
import com.renvozo.library.lotus.base.LotusProxy

/**
 * Looks up module APIs: an interface's @LotusImpl key names the @LotusProxy class that implements it.
 * Each implementation is made once and kept.
 */
object LotusServices {

    /** The @LotusProxy classes of every module; a module left out of the build is skipped. */
    private val PROXIES = arrayOf(
        "com.renvozo.chic.routingcenter.AppApiImpl",
        "com.renvozo.chic.routingcenter.PosterApiImpl",
        "com.renvozo.chic.routingcenter.CameraApiImpl",
        "com.renvozo.chic.album.routingcenter.AlbumApiImpl",
        "com.renvozo.chic.setting.routingcenter.SettingsApiImpl",
        "com.renvozo.chic.shop.routingcenter.ShopApiImpl",
        "com.renvozo.chic.share.routingcenter.ShareApiImpl",
        "com.renvozo.chic.basecamera.routingcenter.BaseCameraApiImpl",
        "com.renvozo.chic.online.routingcenter.OnlineCameraApiImpl",
        "com.renvozo.chic.subscribe.routingcenter.SubscribeApiImpl"
    )

    private val proxyClasses: Map<String, Class<*>> by lazy {
        PROXIES.mapNotNull { name ->
            try {
                Class.forName(name)
            } catch (e: ClassNotFoundException) {
                null
            }
        }.mapNotNull { clazz -> clazz.getAnnotation(LotusProxy::class.java)?.let { it.value to clazz } }.toMap()
    }

    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    fun <T : Any> getService(clazz: Class<T>): T = synchronized(services) {
        clazz.cast(services.getOrPut(clazz) {
            val key = clazz.getAnnotation(LotusImpl::class.java)?.value
                ?: throw IllegalArgumentException("${clazz.name} is no module API")
            val proxy = proxyClasses[key] ?: throw IllegalStateException("no implementation of $key")
            proxy.getDeclaredConstructor().newInstance()
        })!!
    }
}

/**
 * Returns the instance Lotus holds for this class, e.g. ModulePosterApi::class.java.getService().
 */
inline fun <reified T : Any> Class<T>.getService(): T = LotusServices.getService(this)
