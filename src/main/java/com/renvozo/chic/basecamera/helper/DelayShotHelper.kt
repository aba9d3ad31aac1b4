/*
 * Runs an on-screen countdown before a delayed shot. start puts the countdown TextView into the
 * container on the first call, sets the counter and callback, and ticks at once. Each tick shows
 * the number, fades it out, and posts the same Runnable one second later on the main thread. When
 * the counter reaches zero, onFinished runs. cancel removes the pending tick and drops the
 * callback. No tick does anything once the activity is no longer alive.
 */
package com.renvozo.chic.basecamera.helper

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvozo.chic.basecamera.R
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.utils.MainThreadUtils

class DelayShotHelper(
    private val activity: Activity?,
    private val container: ViewGroup
) {
    private var countdownView: TextView? = null
    private var countdown: Int = 0
    private var callBack: Callback? = null

    /**
     * A single shared Runnable lets cancel, and the cancel-before-post in tick, remove exactly the
     * pending tick.
     */
    private val tickTask = Runnable { tick(false) }

    /**
     * Above zero, it shows the number and schedules the next tick. At zero, it calls onFinished.
     * It always decrements, so later ticks see negatives and do nothing. Example: start(3) shows
     * 3, 2, 1, then finishes on the fourth tick.
     */
    private fun tick(isStart: Boolean) {
        if (!BaseActivity.isActivityAlive(activity)) {
            return
        }

        when {
            countdown > 0 -> {
                countdownView?.let { view: TextView ->
                    if (view.visibility != View.VISIBLE) {
                        view.visibility = View.VISIBLE
                    }
                    view.text = countdown.toString()
                    view.fadeOut()
                    // Removing any queued tick before posting keeps at most one tick pending, so
                    // calling start again mid-countdown restarts the chain instead of running two.
                    MainThreadUtils.cancel(tickTask)
                    MainThreadUtils.runDelayed(1000L, tickTask)
                }
            }
            countdown == 0 -> {
                callBack?.onFinished()
            }
        }
        countdown--
    }

    private fun TextView.fadeOut() {
        // The digit stays at 0.9 for 300 ms, then fades to zero over 300 ms, so it is gone about
        // 600 ms into its one-second slot.
        alpha = 0.9f
        animate().apply {
            alpha(0f)
            duration = 300
            startDelay = 300
            start()
        }
    }

    fun cancel() {
        MainThreadUtils.cancel(tickTask)
        countdownView?.clearAnimation()
        // With the callback cleared, a tick that still runs cannot fire onFinished; the view and
        // counter stay as they are for a later start.
        callBack = null
    }

    fun start(seconds: Int, callBack: Callback?) {
        this.countdown = seconds
        this.callBack = callBack

        if (countdownView == null) {
            // Inflating with the container as root attaches the layout, so findViewById finds
            // tv_delay inside it; later starts reuse that view.
            LayoutInflater.from(container.context).inflate(R.layout.delay_shot_anim_view, container)
            countdownView = container.findViewById<View>(R.id.tv_delay) as? TextView
        }

        tick(true)
    }

    interface Callback {
        fun onFinished()
    }
}
