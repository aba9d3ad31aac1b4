/*
 * Gives SharedPreferences access backed by MMKV and moves data out of a legacy SharedPreferences
 * file the first time each file name is requested. MMKV is initialized lazily through rootDir,
 * which getSharedPreferences touches before any instance is opened. Instances are cached per name,
 * and each request runs moveLegacySp, which checks a per-file flag kept in the move_sp_tag store.
 * readValue and writeValue choose the typed getter or putter from the runtime type of the value
 * and default to the store named "setting". The object is also MMKV's error handler, log sink and
 * cross-process change listener.
 */
package com.renvozo.chic.utils

import android.content.Context
import android.content.SharedPreferences
import com.getkeepsafe.relinker.ReLinker
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVContentChangeNotification
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import java.util.concurrent.ConcurrentHashMap

/**
 * 基于MMKV的SharedPreferences工具，首次使用时迁移旧的SharedPreferences数据
 */
object SPUtil : MMKVHandler, MMKVContentChangeNotification {

    /**
     * Touching this runs MMKV.initialize under filesDir/mmkv with ReLinker loading the native
     * library, then registers this object for errors, logs and outer-process changes; getMmkv
     * depends on it having run first.
     */
    private val rootDir: String by lazy {
        val application = BaseApplication.getApplication()
        Debug.d(LOG_TAG, "application==$application")
        val root = MMKV.initialize(
            application, application.filesDir.absolutePath + "/mmkv"
        ) { libName ->
            ReLinker.loadLibrary(application, libName)
        }
        MMKV.setLogLevel(MMKVLogLevel.LevelNone)
        MMKV.registerHandler(this)
        MMKV.registerContentChangeNotify(this)
        Debug.d(LOG_TAG, "root==$root")
        root
    }
    /**
     * Android's default preferences file name for the app, which gets its own migration key and is
     * never cleared after import.
     */
    private val defaultSPName: String by lazy {
        BaseApplication.getApplication().packageName + "_preferences"
    }
    private val tableNameMmkv: MMKV by lazy {
        getMmkv("move_sp_tag")
    }

    private const val LOG_TAG = "SPUtil"

    private val mmkvCache = ConcurrentHashMap<String, MMKV>()
    /**
     * Cached by name only, so the multiProcess flag of the first request for a name decides the
     * mode for every later one.
     */
    private fun getMmkv(name: String, multiProcess: Boolean = true): MMKV {
        var mmkv = mmkvCache[name]
        if (mmkv == null) {
            mmkv = if (multiProcess) {
                MMKV.mmkvWithID(name, MMKV.MULTI_PROCESS_MODE)
            } else {
                MMKV.mmkvWithID(name)
            }
            mmkvCache[name] = mmkv
        }
        return mmkv
    }

    @JvmStatic
    fun getSharedPreferences(fileName: String, multiProcess: Boolean = true): SharedPreferences {
        // 确保MMKV已初始化
        rootDir
        val mmkv = getMmkv(fileName, multiProcess)
        // Migration is checked on every request; once the flag is false this costs a single read.
        moveLegacySp(fileName)
        return mmkv
    }

    private const val MOVE_SP_TAG = "move_sp_tag"

    private fun moveLegacySp(fileName: String) {
        val application = BaseApplication.getApplication()
        val mmkv = getMmkv(fileName)
        // The default file's flag is kept under move_sp_tag_key, and any other file uses its own
        // name as the key.
        val key = if (defaultSPName == fileName) {
            "${MOVE_SP_TAG}_key"
        } else {
            fileName
        }
        // Passing tableNameMmkv explicitly stops readValue from evaluating its default argument,
        // which would call getSharedPreferences again; a missing flag reads as true, meaning not
        // yet migrated.
        if (readValue(MOVE_SP_TAG, key, true, tableNameMmkv)) {
            val sharedPreferences = application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            if (sharedPreferences != null && sharedPreferences.all.isNotEmpty()) {
                val count: Int = mmkv.importFromSharedPreferences(sharedPreferences) ?: 0
                // The legacy file is cleared only when something was imported and it is not the
                // default file.
                if (count > 0 && defaultSPName != fileName) {
                    sharedPreferences.edit().clear().apply()
                }
            }
            // The flag is cleared even when the legacy file was empty, so the import is attempted
            // once per key.
            writeValue(MOVE_SP_TAG, key, false, tableNameMmkv)
        }
    }

    @JvmStatic
    fun <T> getValue(fileName: String, key: String, o: T): T {
        return readValue(fileName, key, o)
    }

    @JvmStatic
    fun <T> readValue(
        fileName: String = "setting",
        key: String,
        o: T,
        preferences: SharedPreferences? = SPUtil.getSharedPreferences(fileName)
    ): T {
        preferences ?: return o
        try {
            // The type of the default o picks the getter; any other type, or null, returns o
            // unchanged, and so does any exception thrown by the getter.
            @Suppress("UNCHECKED_CAST")
            when (o) {
                is Long -> return preferences.getLong(key, o) as T
                is Int -> return preferences.getInt(key, o) as T
                is Float -> return preferences.getFloat(key, o) as T
                is Boolean -> return preferences.getBoolean(key, o) as T
                is String -> return preferences.getString(key, o) as T
            }
        } catch (e: Exception) {
        }
        return o
    }

    @JvmStatic
    fun putValue(
        fileName: String,
        key: String?,
        o: Any?
    ) {
        writeValue(fileName, key, o)
    }

    @JvmStatic
    fun writeValue(
        fileName: String = "setting",
        key: String?,
        o: Any?,
        preferences: SharedPreferences? = SPUtil.getSharedPreferences(fileName)
    ) {
        preferences ?: return
        val editor = when (o) {
            // A null value is stored through putString(key, null), and values of any type not
            // listed are dropped without writing.
            null -> preferences.edit().putString(key, null)
            is String -> preferences.edit().putString(key, o)
            is Int -> preferences.edit().putInt(key, o)
            is Boolean -> preferences.edit().putBoolean(key, o)
            is Float -> preferences.edit().putFloat(key, o)
            is Long -> preferences.edit().putLong(key, o)
            else -> return
        }
        editor.apply()
    }

    override fun onMMKVCRCCheckFail(mmapID: String?): MMKVRecoverStrategic {
        // Both error callbacks ask MMKV to recover the damaged file rather than discard it.
        return MMKVRecoverStrategic.OnErrorRecover
    }

    override fun onMMKVFileLengthError(mmapID: String?): MMKVRecoverStrategic {
        return MMKVRecoverStrategic.OnErrorRecover
    }

    override fun mmkvLog(
        level: MMKVLogLevel?, file: String, line: Int, func: String, message: String
    ) {
        val logInfo = "<$file:$line::$func> $message"
        when (level) {
            // Every level, null included, goes to Debug.d.
            MMKVLogLevel.LevelDebug, MMKVLogLevel.LevelNone, MMKVLogLevel.LevelInfo, MMKVLogLevel.LevelWarning, MMKVLogLevel.LevelError, null -> {
                Debug.d(LOG_TAG, logInfo)
            }
        }
    }

    override fun onContentChangedByOuterProcess(mmapID: String) {
        Debug.d(LOG_TAG, "other process has changed content of : $mmapID")
    }

    /**
     * Returning true makes MMKV send its log output to mmkvLog.
     */
    override fun wantLogRedirecting(): Boolean {
        return true
    }

}
