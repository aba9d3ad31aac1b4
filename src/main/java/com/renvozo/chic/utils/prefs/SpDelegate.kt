/*
 * Binds a Kotlin delegated property to one SPUtil entry, where each get reads tableName and key
 * with defaultValue as fallback and each set writes there again.
 */
package com.renvozo.chic.utils.prefs

import com.renvozo.chic.utils.SPUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * SharedPreferences 委托属性
 *
 * 使用方式：
 * ```
 * var someValue: Boolean by SpDelegate(tableName, key, defaultValue)
 * ```
 */
class SpDelegate<T>(
    private val tableName: String,
    private val key: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Because of erasure this cast is unchecked, so a stored value of another type only fails
        // where the caller uses it.
        @Suppress("UNCHECKED_CAST")
        return SPUtil.getValue(tableName, key, defaultValue) as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        SPUtil.putValue(tableName, key, value)
    }
}
