/*
 * Adds shake-to-open behaviour for the config dialog to a FragmentActivity through its lifecycle.
 * start attaches a helper as an observer. While the Eva switch is on, resume either re-registers
 * an existing detector or queues a one-time idle task that creates one, and stop removes any
 * queued task and unregisters the sensors. A shake opens AppConfigDialog on the activity.
 */
package com.renvozo.chic.appconfig

import android.os.Looper
import android.os.MessageQueue
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.renvozo.library.util.Debug.Debug
import java.lang.ref.WeakReference

class ShakeHelper(val activity: FragmentActivity) : LifecycleObserver {
    private var idleHandler: MessageQueue.IdleHandler? = null

    private var shakeDetector: SensorShakeDetector? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (AppSwitches.isEvaEnabled) {
            registerIdleHandler()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (AppSwitches.isEvaEnabled) {
            unregisterIdleHandler()
        }
    }

    /**
     * An existing detector is simply re-registered. Without one, an idle task is queued only if
     * none is pending, so repeated resumes before the queue goes idle create a single detector.
     */
    private fun registerIdleHandler() {
        val registered = shakeDetector?.also { it.registerSensors(activity) }
        if (registered == null && idleHandler == null) {
            // Creates the shake detector lazily once the main thread is idle
            idleHandler = MessageQueue.IdleHandler {
                shakeDetector = SensorShakeDetector(activity).also {
                    val listener = ShakeListener(WeakReference(activity))
                    it.setCallback(listener)
                }
                idleHandler = null
                // Returning false removes the idle handler after this one run.
                false
            }.also {
                // Looper.myQueue() is the queue of the calling thread, which is the thread
                // delivering lifecycle events.
                val queue: MessageQueue = Looper.myQueue()
                queue.addIdleHandler(it)
            }
        }
    }

    /**
     * Removing a still-pending idle task means no detector is created after the activity has
     * stopped.
     */
    private fun unregisterIdleHandler() {
        idleHandler?.also {
            val queue = Looper.myQueue()
            idleHandler?.also {
                queue.removeIdleHandler(it)
            }
            idleHandler = null
        }
        shakeDetector?.unregisterSensors()
    }

    companion object Starter {
        fun start(context: FragmentActivity) {
            context.lifecycle.addObserver(ShakeHelper(context))
        }
    }

    /**
     * Holds the activity weakly, so the sensor callback does not keep a destroyed activity alive.
     */
    private class ShakeListener(private val activityRef: WeakReference<FragmentActivity>) : SensorShakeDetector.ShakeCallback {
        override fun onShake() {
            val currentActivity = activityRef.get()
            // The dialog is shown only when the activity still exists and is an AppCompatActivity.
            if (currentActivity != null && currentActivity is AppCompatActivity) {
                Debug.d("ConfigHelper", "===onShake")
                AppConfigDialog.showDialog(currentActivity)
            }
        }

        /**
         * Returning false means the detector never computes orientation for this listener.
         */
        override fun isEnabled(): Boolean = false

        override fun onOrientation(pitch: Double, roll: Double, azimuth: Double) {
        }
    }
}
