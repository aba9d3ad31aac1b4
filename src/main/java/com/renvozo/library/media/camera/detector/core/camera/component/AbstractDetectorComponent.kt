/*
 * Base for camera detector components; it stores the engine component, node manager, cached
 * detector and enabled flag that the setters pass in. setManager registers the component's tag
 * with the engine manager, and getDetector later looks the detector up by that same tag through
 * the component given to setCallback. setCallback must therefore run before the first getDetector
 * call. canDetectWithResult is final and only forwards to canDetect. By default detect does
 * nothing, and isOptionValid and isBlocking return false.
 */
package com.renvozo.library.media.camera.detector.core.camera.component

import com.renvozo.library.media.camera.detector.core.AiEngineDetector
import com.renvozo.library.media.camera.detector.core.MTAiEngineManager
import com.renvozo.library.media.camera.detector.core.camera.CameraDetectorState
import com.renvozo.library.media.camera.detector.core.camera.MTAiEngineCameraComponent
import com.renvozo.library.media.camera.detector.core.camera.callback.CameraDetectorCallback
import com.renvozo.library.media.camera.node.NodeManager
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 *
 * 检测模块抽象类
 */
abstract class AbstractDetectorComponent : CameraDetectorComponent {

    private var aiEngineCameraComponent: MTAiEngineCameraComponent? = null
    private var renderContext: NodeManager? = null

    private var detector: AiEngineDetector? = null

    /**
     * Volatile, so a value set by setEnabled on one thread is seen by a thread reading isEnabled.
     */
    @Volatile
    private var enabled: Boolean = false

    override fun detect(option: MTAiEngineOption, detectorFrameData: CameraDetectorState) {
        // 不需要实现
    }

    override fun setManager(aiEngineManager: MTAiEngineManager) {
        aiEngineManager.registerDetector(getDetectorTag())
    }

    override fun getDetector(): AiEngineDetector {
        // A found detector is cached for later calls. If the lookup gives null, the !! below
        // throws and the next call looks it up again.
        if (detector == null) {
            detector = aiEngineCameraComponent!!.findDetector(getDetectorTag())
        }
        return detector!!
    }

    override fun setCallback(aiEngineCameraComponent: MTAiEngineCameraComponent) {
        this.aiEngineCameraComponent = aiEngineCameraComponent
    }

    override fun bindNodeManager(nodeManager: NodeManager) {
        this.renderContext = nodeManager
    }

    /**
     * 获取已设置的渲染上下文, 未设置时抛出异常
     */
    open fun requireRenderContext(): NodeManager {
        // Throws NullPointerException until bindNodeManager has been called.
        return renderContext!!
    }

    /**
     * 检查属性是否生效
     */
    override fun isOptionValid(option: MTAiEngineOption?): Boolean {
        return false
    }

    /**
     * 是否生效
     */
    protected val isEnabled: Boolean
        get() = enabled

    override fun isBlocking(): Boolean {
        return false
    }

    final override fun canDetectWithResult(
        nodesReceiver: CameraDetectorCallback,
        detectorFrameData: CameraDetectorState
    ): Boolean {
        return canDetect(nodesReceiver, detectorFrameData)
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }


}
