/*
 * Collects everything CameraDelegate.setupCamera needs to build a camera hub. This covers the
 * camera id, configs, observer and listener lists, and a RecordHubComponents helper that carries
 * the recorder, engine and capture listeners. The add methods and setters only append to lists or
 * configure the helper and build nothing, so the lists must be filled before setupCamera iterates
 * them. Setting cameraParams adds two derived entries at once. Engine frame callbacks go through a
 * private adapter that moves them onto the main thread before calling a FrameDispatcher.
 */
package com.renvozo.library.chic.camera.delegate

import android.graphics.Bitmap
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.library.ai.face.FaceDetectConfigurator
import com.renvozo.library.chic.camera.callback.FrameDispatcher
import com.renvozo.library.chic.camera.listener.VideoRecorderService
import com.renvozo.library.chic.camera.observer.EffectApplyObserver
import com.renvozo.library.chic.camera.observer.HubActionObserver
import com.renvozo.library.chic.camera.observer.RelayObserver
import com.renvozo.library.chic.camera.render.DefaultRender
import com.renvozo.library.chic.camera.state.MteeProcessor
import com.renvozo.library.media.camera.hub.HubComponents
import com.renvozo.library.media.camera.hub.bindings.RecordHubComponents
import com.renvozo.library.chic.camera.observer.DisplayRectObserver
import com.renvozo.library.media.camera.capture.CaptureComponent
import com.renvozo.library.media.camera.node.CameraCallback
import com.renvozo.library.media.camera.node.NodeObserver
import com.renvozo.library.media.camera.nodes.observer.GlStatusObserver
import com.renvozo.library.media.core.config.CameraFacing
import com.renvozo.library.media.core.config.CameraParams
import com.renvozo.library.media.core.arch.listener.RenderListeners
import com.renvozo.library.media.engine.core.input.EngineInput
import com.renvozo.library.media.renderarch.arch.data.RenderResult
import com.renvozo.library.media.renderarch.arch.data.frame.FrameData

class CameraOperateObserver {
    /**
     * One helper serves the whole lifetime of this object, and cameraOperator returns this same
     * instance rather than a copy.
     */
    private val operateHelper = RecordHubComponents()

    var cameraId = 0
    var previewConfig: CameraParams? = null
    val hubConfig: HubComponents? = null
    var videoConfig: CameraFacing? = null
    /**
     * Assigning a service also registers it on the helper as both the delegate and the record
     * state listener.
     */
    var videoRecorderService: VideoRecorderService? = null
        set(recorderService) {
            field = recorderService!!
            operateHelper.setDelegate(recorderService)
            operateHelper.setRecordStateListener(recorderService)
        }
    var displayRotation = 0

    /**
     * Fixed at true, so the auto flash branches in CameraDelegate.setupCamera are always taken.
     */
    val isAutoFlashEnabled: Boolean = true
    /**
     * glStatusObservers and faceComponents are separate lists, but setupCamera adds both to the
     * same builder with addComponent, faceComponents first.
     */
    val glStatusObservers = ArrayList<NodeObserver>()
    val faceComponents = ArrayList<NodeObserver>()
    val cameraOperator: RecordHubComponents
        get() = operateHelper
    val frameListeners = ArrayList<CameraCallback>()
    val renderListeners: ArrayList<RenderListeners.RenderListener> = ArrayList()
    /**
     * Each assignment appends a new EffectApplyObserver and a new DefaultRender built from the
     * value. Assigning twice therefore leaves two of each in the lists.
     */
    var cameraParams: MteeProcessor? = null
        set(arParam) {
            field = arParam
            glStatusObservers.add(EffectApplyObserver(arParam))
            renderListeners.add(DefaultRender(arParam))
        }

    fun addRenderListener(renderListener: RenderListeners.RenderListener?) {
        renderListener?.let { renderListeners.add(renderListener) }
    }

    fun addCameraStatusListener(cameraStatusNotifyListener: HubActionObserver.ActionCallback) {
        glStatusObservers.add(HubActionObserver(cameraStatusNotifyListener))
    }

    /**
     * Adapts a FrameDispatcher to an engine listener. Each of the four callbacks is reposted to
     * the main thread, and the matching dispatcher method runs only when renderResult is non-null,
     * receiving its index and info.
     */
    private class CameraCallbackAdapter(private val delegate: FrameDispatcher) : EngineInput.Listener() {

        override fun onStatusUpdate(status: FrameData?, renderResult: RenderResult?) {
            // The lambda captures the engine's arguments, so the dispatcher sees those values even
            // if the main thread runs the lambda later.
            MainThreadUtils.runOnMainThread { this.notifyStatus(renderResult, delegate, status) }
        }

        override fun onBitmapUpdate(bitmap: Bitmap?, renderResult: RenderResult?) {
            MainThreadUtils.runOnMainThread { this.notifyBitmap(renderResult, delegate, bitmap) }
        }

        /**
         * The Data callbacks map to the dispatcher's capture methods, and the plain ones map to
         * its frame methods.
         */
        override fun onDataStatusUpdate(status: FrameData?, renderResult: RenderResult?) {
            MainThreadUtils.runOnMainThread { this.notifyDataStatus(renderResult, delegate, status) }
        }

        override fun onDataBitmapUpdate(bitmap: Bitmap?, renderResult: RenderResult?) {
            MainThreadUtils.runOnMainThread { this.notifyDataBitmap(renderResult, delegate, bitmap) }
        }

        private fun notifyStatus(renderResult: RenderResult?, delegate: FrameDispatcher, status: FrameData?) {
            if (renderResult != null) {
                delegate.onDataFrame(status, renderResult.index, renderResult.info)
            }
        }

        private fun notifyBitmap(renderResult: RenderResult?, delegate: FrameDispatcher, bitmap: Bitmap?) {
            if (renderResult != null) {
                delegate.onBitmapFrame(bitmap, renderResult.index, renderResult.info)
            }
        }

        private fun notifyDataStatus(renderResult: RenderResult?, delegate: FrameDispatcher, status: FrameData?) {
            if (renderResult != null) {
                delegate.onDataCapture(status, renderResult.index, renderResult.info)
            }
        }

        private fun notifyDataBitmap(renderResult: RenderResult?, delegate: FrameDispatcher, bitmap: Bitmap?) {
            if (renderResult != null) {
                delegate.onBitmapCapture(bitmap, renderResult.index, renderResult.info)
            }
        }
    }

    fun addCameraCallback(camDelegate: FrameDispatcher) {
        operateHelper.setEngineListener(CameraCallbackAdapter(camDelegate))
    }

    /**
     * A null trigger is ignored. A RelayObserver goes into faceComponents, not glStatusObservers.
     */
    fun addNodeTrigger(trigger: RelayObserver?) {
        trigger?.let {
            faceComponents.add(trigger)
        }
    }

    /**
     * Display rect observers share glStatusObservers with the status and effect observers, so they
     * reach the builder after all face components.
     */
    fun addDisplayRectObserver(displayRectObserver: DisplayRectObserver) {
        glStatusObservers.add(displayRectObserver)
    }

    fun addFaceComponent(observer: FaceDetectConfigurator) {
        faceComponents.add(observer)
    }

    fun addGlStatusObserver(glStatusObserver: GlStatusObserver) {
        glStatusObservers.add(glStatusObserver)
    }

    fun addNodeListener(detectListener: NodeObserver?) {
        detectListener?.let {
            faceComponents.add(it)
        }
    }

    fun addCameraListener(captureListener: CaptureComponent.CaptureListener) {
        operateHelper.setCaptureListener(captureListener)
    }

}
