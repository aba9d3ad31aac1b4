/*
 * Reads typed values from a parsed MteDict with a fallback. Each getter returns the caller's
 * default when the dictionary is null or objectForKey finds nothing for the key. Only then does it
 * ask the dictionary for the typed value. getStringList builds on getString, and getInteger
 * returns null where the others return a default.
 */
package com.renvozo.chic.basecamera.helper

import com.renvozo.core.parse.MteDict

object DictValueHelper {
    fun getFloat(dict: MteDict<*>?, key: String?, defValue: Float): Float {
        return if (dict == null) {
            defValue
        } else if (dict.objectForKey(key) != null) {
            dict.floatValueForKey(key)
        } else defValue
    }

    fun getInt(dict: MteDict<*>?, key: String?, defValue: Int): Int {
        return if (dict == null) {
            defValue
        } else if (dict.objectForKey(key) != null) {
            dict.intValueForKey(key)
        } else defValue
    }

    fun getBoolean(dict: MteDict<*>?, key: String?, defValue: Boolean): Boolean {
        // Same rule as the other getters, written with run and an elvis operator for the null
        // dictionary.
        return dict?.run { if (objectForKey(key) != null) booleanValueForKey(key) else defValue }
            ?: defValue
    }

    fun getString(dict: MteDict<*>?, key: String?, defaultValue: String): String {
        return if (dict == null) {
            defaultValue
        } else if (dict.objectForKey(key) != null) {
            dict.stringValueForKey(key)
        } else defaultValue
    }

    fun getStringList(dict: MteDict<*>?, key: String?, defaultValue: List<String>): List<String> {
        if (dict == null) {
            return defaultValue
        }
        return try {
            val text = getString(dict, key, "")
            // Drops the first and last characters, then splits on commas and trims each part: "[a,
            // b]" gives a and b, and "[]" gives one empty string. A missing key reads as "", and
            // substring(1, -1) throws, so the catch returns defaultValue.
            val list = text.substring(1, text.length - 1).split(',')
            val result = ArrayList<String>()
            list.forEach {
                result.add(it.trim())
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue
        }
    }

    fun getColor(dict: MteDict<*>?, key: String?, defValue: Int): Int {
        return if (dict == null) {
            defValue
        } else if (dict.objectForKey(key) != null) {
            dict.colorValueForKey(key)
        } else defValue
    }

    /**
     * Null stands for both a null dictionary and a missing key, so callers can tell absence from a
     * stored zero.
     */
    fun getInteger(dict: MteDict<*>?, key: String?): Int? {
        return if (dict == null) {
            null
        } else (if (dict.objectForKey(key) != null) dict.intValueForKey(key) else null)
    }
}
