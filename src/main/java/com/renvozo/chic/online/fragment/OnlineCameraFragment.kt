/*
 * Camera fragment for online configs. Its config type comes from a mutable tag, "online" unless
 * setTag changes it. It appends a fade-out handler after the base task handlers and paints the
 * online camera background onto the container the base class sets up.
 */
package com.renvozo.chic.online.fragment

import android.view.View
import com.renvozo.chic.basecamera.fragment.BaseChicCameraFragment
import com.renvozo.chic.basecamera.online.config.applyCameraBg
import com.renvozo.chic.basecamera.task.FadeOutTaskHandler
import com.renvozo.chic.interceptor.HandlerChain

open class OnlineCameraFragment : BaseChicCameraFragment() {

    private var tag = "online"

    /**
     * Read on each access, so a setTag call changes what every later read returns.
     */
    override val configType: String
        get() = this.tag

    override fun createTaskQueue(): HandlerChain {
        val chain = super.createTaskQueue()
        // Appended after the base handlers, so it runs in the chain after them.
        chain.addHandler(FadeOutTaskHandler(1000L, 500L))
        return chain
    }

    override fun setupCameraContainer(result: View) {
        super.setupCameraContainer(result)
        this.config.onlineConfig?.let {
            it.applyCameraBg(result)
        }
    }

    fun setTag(tag: String) {
        this.tag = tag
    }
}
