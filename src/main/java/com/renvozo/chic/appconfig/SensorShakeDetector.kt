/*
 * Detects device shakes and, optionally, orientation from the accelerometer and the magnetic field
 * sensor. Both sensors are registered on construction. Each accelerometer event is checked for a
 * shake and stored, and when the callback's isEnabled() is true, orientation is computed from the
 * latest accelerometer and magnetic values. Magnetic events only update the stored magnetic
 * values. Nothing happens for any event while no callback is set.
 */
package com.renvozo.chic.appconfig

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.renvozo.library.util.Debug.Debug
import kotlin.math.sqrt

/**
 * 重力感应管理器
 */
class SensorShakeDetector(context: Context, private var threshold: Int = 2000) : SensorEventListener {

    /**
     * 摇动回调
     */
    interface ShakeCallback {
        /**
         * Called from checkShake each time a sampled movement reaches the threshold; nothing
         * debounces repeated calls.
         */
        fun onShake()

        /**
         * Gates only the orientation computation; shake checks run regardless of this value.
         */
        fun isEnabled(): Boolean

        /**
         * Receives angles in degrees, with pitch first and azimuth last.
         */
        fun onOrientation(pitchX: Double, rollY: Double, azimuthZ: Double)
    }

    private var sensorManager: SensorManager? = null

    private var magneticSensor // 磁场
            : Sensor? = null
    private var accelerometer // 加速度
            : Sensor? = null

    private var lastX = 0F
    private var lastY = 0F
    private var lastZ = 0F
    private var lastTime: Long = 0
    private var accelValues = FloatArray(3)
    private val rotationMatrix = FloatArray(9)
    private var magnetValues = FloatArray(3)
    private val orientation = FloatArray(3)

    private var callback: ShakeCallback? = null

    init {
        registerSensors(context)
    }

    /**
     * Samples are taken at least 100 ms apart. The speed is the length of the change vector since
     * the last sample divided by the elapsed milliseconds, then scaled by 10000. For example, a
     * change of (3, 4, 0) over 100 ms gives 5 / 100 × 10000 = 500, which is below the default
     * 2000; a change of length 20 over 100 ms would trigger a shake. Because lastTime starts at 0,
     * the first sample's delta is huge and it cannot trigger.
     */
    private fun checkShake(sensorEvent: SensorEvent) {
        val now = System.currentTimeMillis()
        val timeDelta = now - lastTime
        if (timeDelta < 100) { // 小于100ms，不作判断。
            return
        }
        lastTime = now
        val currentX = sensorEvent.values[0]
        val currentY = sensorEvent.values[1]
        val currentZ = sensorEvent.values[2]

        val deltaX = currentX - lastX
        val deltaY = currentY - lastY
        val deltaZ = currentZ - lastZ
        lastX = currentX
        lastY = currentY
        lastZ = currentZ
        val velocity = sqrt((deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ).toDouble()) / timeDelta
        if (velocity * 10000 >= threshold) {
            callback?.onShake()
        }
    }

    /**
     * The rotation matrix is built from the most recent stored readings, so if no magnetic event
     * has arrived yet the magnetic values are still zeros.
     */
    private fun computeOrientation() {
        SensorManager.getRotationMatrix(
            rotationMatrix,
            null,
            accelValues,
            magnetValues
        )
        SensorManager.getOrientation(rotationMatrix, orientation)
        // getOrientation fills index 0 with azimuth, 1 with pitch and 2 with roll in radians;
        // these lines convert them to degrees.
        val azimuth = Math.toDegrees(orientation[0].toDouble())
        val pitchX = Math.toDegrees(orientation[1].toDouble())
        val rollY = Math.toDegrees(orientation[2].toDouble())
        callback?.onOrientation(pitchX, rollY, azimuth)
    }

    fun setCallback(callback: ShakeCallback?) {
        this.callback = callback
    }

    /**
     * Each call fetches the sensor manager again and registers this listener for both sensors at
     * UI delay. A registration exception is logged and the detector stays in use.
     */
    fun registerSensors(context: Context) {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.also {
            magneticSensor = it.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            accelerometer = it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            try {
                it.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI) // 注册磁场传感器监听器
                it.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI) // 注册重力传感器监听器
            } catch (e: Exception) {
                Debug.k("SensorManagerHelper", e)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * With no callback, every event is dropped, including magnetic updates.
     */
    override fun onSensorChanged(event: SensorEvent) {
        callback?.let { callback ->
            when (event.sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    // The shake check reads the event's values directly, so it runs before the
                    // stored accelerometer values are replaced.
                    checkShake(event)
                    accelValues = event.values
                    if (callback.isEnabled()) {
                        computeOrientation()
                    }
                }
                Sensor.TYPE_MAGNETIC_FIELD -> magnetValues = event.values
                else -> {

                }
            }
        }
    }

    fun unregisterSensors() {
        sensorManager?.unregisterListener(this)
    }
}
