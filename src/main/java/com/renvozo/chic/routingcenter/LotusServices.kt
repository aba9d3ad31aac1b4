package com.renvozo.chic.routingcenter

import com.renvozo.library.lotus.process.Lotus

/**
 * Returns the instance Lotus holds for this class, e.g. ModulePosterApi::class.java.getService().
 */
inline fun <reified T : Any> Class<T>.getService(): T =  Lotus.getInstance().invoke(this)
