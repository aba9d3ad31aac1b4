/*
 * Tracks created activities as weak references, in creation order and on the main thread only,
 * once register hooks its lifecycle callback into the Application. The callback appends an entry
 * when an activity is created and removes it when the activity is destroyed. hasActivityOf and
 * topActivity read the list and skip references whose activity has been collected.
 */
package com.renvozo.chic.context

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import java.lang.ref.WeakReference

class ActivityTracker {
    /**
     * Throws IllegalStateException when called off the main thread, because the list has no
     * locking of its own.
     */
    private fun addActivity(activity: Activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Must in Main Thread!")
        } else {
            activityRefs.add(WeakReference(activity))
        }
    }

    private fun removeActivity(activity: Activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Must in Main Thread!")
        } else {
            removeRef(activityRefs, activity)
        }
    }

    /**
     * Removes only the first entry whose referent equals target, so a reference that has already
     * been cleared never matches.
     */
    private fun <T> removeRef(list: MutableList<WeakReference<T?>>, target: T) {
        list.find { it.get() == target }?.also { list.remove(it) }
    }

    private val activityRefs: MutableList<WeakReference<Activity?>> = ArrayList()
    private val lifecycleCallback: ActivityLifecycleAdapter = object : ActivityLifecycleAdapter() {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            this@ActivityTracker.addActivity(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            this@ActivityTracker.removeActivity(activity)
        }
    }

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(lifecycleCallback)
    }

    fun hasActivityOf(activityClass: Class<*>?): Boolean {
        return if (activityRefs.isEmpty() || activityClass == null) {
            false
        } else {
            // Compares class names only, so an instance of a subclass of activityClass does not
            // count as a match.
            activityRefs.any { it.get()?.javaClass?.name == activityClass.name }
        }
    }

    val topActivity: Activity?
        get() {
            // Scans from the newest entry back and returns the most recently created activity
            // still alive, which need not be the one in the foreground.
            for (i in activityRefs.indices.reversed()) {
                val ref = activityRefs.getOrNull(i)

                val activity = ref?.get()
                if (activity != null) {
                    return activity
                }
            }
            return null
        }
}
