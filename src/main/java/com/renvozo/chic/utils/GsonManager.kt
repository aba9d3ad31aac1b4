/*
 * Holds one shared Gson instance, created on first use and then reused.
 */
package com.renvozo.chic.utils

import com.google.gson.Gson

object GsonManager {

    val gson by lazy {
        Gson()
    }
}
