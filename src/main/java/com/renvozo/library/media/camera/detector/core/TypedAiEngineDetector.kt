package com.renvozo.library.media.camera.detector.core

import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MeituAiEngine
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineEnableOption
import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption

/**
 * Base of the business detectors, each bound to one engine option type T. The register option is
 * built from flag bits (createOption), copied into the registered one when it changes
 * (updateOption, reloading the module when shouldReload says so), and put into the detect option
 * of each frame (applyOption); before a run, fillFaceResult passes the face data the detector
 * depends on.
 */
abstract class TypedAiEngineDetector<T : MTAiEngineOption> : AiEngineDetector {
    private var registeredOption: T? = null
    private var tagName: String? = null
    private var engine: MeituAiEngine? = null
    private var manager: MTAiEngineManager? = null
    private val params = HashMap<String, String>()
    private var currentFlags = 0L
    var performanceMode = false

    abstract fun getDetectorTag(): String

    abstract fun getDetectorType(): Int

    abstract fun getModelFiles(): Map<String, String>

    abstract fun resetOption(option: MTAiEngineOption)

    abstract fun createOption(option: Long): T?

    abstract fun updateOption(oldOption: T, newOption: T)

    abstract fun applyOption(detectOption: MTAiEngineEnableOption, option: T?, newOption: T?)

    fun getLogTag(): String = getDetectorTag()

    fun isPerformanceMode(): Boolean = performanceMode

    fun isDetectEnabled(option: Long): Boolean = option != 0L

    open fun isBlocking(): Boolean = false

    open fun isAsyncEnabled(): Boolean = false

    open fun isAvailable(): Boolean = true

    /**
     * Whether the detector's options carry a mode besides the flags.
     */
    open fun supportsMode(): Boolean = false

    /**
     * A change of flag bits needs the module registered again.
     */
    open fun shouldReload(oldOption: T, newOption: T): Boolean = oldOption.option != newOption.option

    /**
     * Hands the face result on with the detect option; subclasses add what they need of it.
     */
    open fun fillFaceResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        option.faceResult = result?.faceResult
    }

    open fun handleResult(option: MTAiEngineEnableOption, result: MTAiEngineResult?) {
        fillFaceResult(option, result)
    }

    /**
     * Sets the detector's flags; returns whether the module must be registered again.
     */
    fun setFlags(flags: Long): Boolean {
        currentFlags = flags
        val newOption = createOption(flags) ?: return false
        val old = registeredOption
        if (old == null) {
            registeredOption = newOption
            return isDetectEnabled(flags)
        }
        val reload = shouldReload(old, newOption)
        updateOption(old, newOption)
        return reload
    }

    fun getFlags(): Long = currentFlags

    fun getRegisteredOption(): T? = registeredOption

    /**
     * Fills the frame's detect option before a run.
     */
    fun prepare(detectOption: MTAiEngineEnableOption, previous: MTAiEngineResult?) {
        val option = registeredOption
        applyOption(detectOption, option, if (option != null && isDetectEnabled(option.option)) option else null)
        handleResult(detectOption, previous)
    }

    fun reset() {
        registeredOption?.let { resetOption(it) }
        currentFlags = 0L
    }

    override fun getTag(): String = tagName ?: getDetectorTag()

    override fun setTag(tag: String?) {
        tagName = tag
    }

    override fun setEngine(engine: MeituAiEngine?) {
        this.engine = engine
    }

    override fun setManager(manager: MTAiEngineManager?) {
        this.manager = manager
        manager?.registerDetector(getTag())
    }

    override fun getParams(): Map<String, String> = params

    override fun putParam(key: String, value: String) {
        params[key] = value
    }

    override fun getOption(): MTAiEngineOption? = registeredOption

    @Suppress("UNCHECKED_CAST")
    override fun setOption(option: MTAiEngineOption?) {
        if (option != null && isOptionSupported(option)) {
            setFlags((option as T).option)
        }
    }

    override fun isOptionSupported(option: MTAiEngineOption?): Boolean =
        option != null && createOption(0L)?.javaClass?.isInstance(option) == true

    override fun isInitialized(): Boolean = engine != null

    /**
     * Fills the frame's option from the previous result; true when this detector has work.
     */
    override fun detect(enableOption: MTAiEngineEnableOption, result: MTAiEngineResult?): Boolean {
        prepare(enableOption, result)
        return isDetectEnabled(currentFlags)
    }
}
