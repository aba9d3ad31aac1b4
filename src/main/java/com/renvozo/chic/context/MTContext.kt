/*
 * Uses a ContentProvider as a startup hook. When the platform creates the provider, onCreate
 * stores its context and the Application in the companion and registers the shared
 * ActivityTracker. The query, type, insert, delete and update methods serve no data and return
 * null or 0. The companion's lateinit fields throw if they are read before onCreate has run.
 */
package com.renvozo.chic.context

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

class MTContext : ContentProvider() {

    companion object {
        lateinit var providerContext: Context
        lateinit var application: Application
        private val activityTracker = ActivityTracker()

        fun hasActivity(activityClass: Class<*>?): Boolean {
            return activityTracker.hasActivityOf(activityClass)
        }

        @JvmStatic
        val topActivity: Activity?
            get() = activityTracker.topActivity
    }

    override fun onCreate(): Boolean {
        providerContext = context!!
        // Throws ClassCastException if applicationContext is not an Application.
        application = providerContext.applicationContext as Application
        activityTracker.register(application)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }
}
