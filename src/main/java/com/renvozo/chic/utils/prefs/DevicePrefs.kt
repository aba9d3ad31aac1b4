/*
 * Stores device capability grades (GPU, CPU, a recomputed overall level) and preview and adapter
 * flags in one SharedPreferences table through SpDelegate, so every read or write goes straight to
 * SPUtil under its fixed key.
 */
package com.renvozo.chic.utils.prefs

/** 设备能力评估相关 SharedPreferences 管理 */
object DevicePrefs {

    /**
     * All six properties share this table name, so renaming it leaves values stored under the old
     * name unread.
     */
    private const val TABLE_NAME = "SP_TABLE_DEVICE"

    /** GPU 等级（默认 -1） */
    var deviceLevelGpu: Int by SpDelegate(TABLE_NAME, "KEY_DEVICE_LEVEL_GPU", -1)

    /** CPU 等级（默认 -1） */
    var deviceLevelCpu: Int by SpDelegate(TABLE_NAME, "KEY_DEVICE_LEVEL_CPU", -1)

    /** 是否需要重新计算设备新等级 */
    var isNeedRecomputeDeviceNewLevel: Boolean by SpDelegate(TABLE_NAME, "KEY_DEVICE_LEVEL_REPORT", true)

    /** 记录的设备新等级（默认 -1） */
    var recordDeviceNewLevel: Int by SpDelegate(TABLE_NAME, "KEY_DEVICE_LEVEL_SCORE", -1)

    /** 设备适配等级扩展 */
    var deviceAdapterLevelExt: Int by SpDelegate(TABLE_NAME, "KEY_DEVICE_ADAPTER_LEVEL_EXT", 0)

    /** 是否支持更高预览分辨率 */
    var supportHigherPreviewSize: Boolean by SpDelegate(TABLE_NAME, "KEY_SUPPORT_HIGHER_PREVIEW_SIZE", true)
}
