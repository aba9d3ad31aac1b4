/*
 * On a crash, this handler stores a flag in shared preferences and logs a memory report. The
 * report covers the Java runtime, the native heap and ActivityManager. The exception is then
 * passed on to the default handler that was in place before. installHandler must be called first:
 * it saves the previous handler and starts a background HandlerThread, whose Handler it exposes to
 * other code. The saved previous handler also acts as the installed-already guard, so later calls
 * to installHandler do nothing.
 */
package com.renvozo.chic.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.renvozo.chic.app.MtApplication
import com.renvozo.library.util.Debug.Debug
import java.text.DecimalFormat

class AppCrashHandler : Thread.UncaughtExceptionHandler {

    companion object {
        val TAG: String = AppCrashHandler::class.java.simpleName
        /**
         * This key in the "setting" preferences is set to true by saveCrashFlag.
         */
        private val LAST_EXCEPTION_KEY = "LAST_STAT_UP_EXCEPTION"

        @JvmField
        var handler: Handler? = null
        /**
         * This holds the default handler found when installHandler first ran. uncaughtException
         * forwards every crash to it.
         */
        private var previousHandler: Thread.UncaughtExceptionHandler? = null

        /**
         * 获取crash时的上报信息
         *
         */
        val crashParams: String
            get() {
                val application = MtApplication.getInstance() as Application
                val result = StringBuilder()
                result.append("ChicCrashParams:\n")
                result.append(buildMemoryInfo(application))
                return result.toString()
            }

        /**
         * Sets LAST_EXCEPTION_KEY to true. The throwable is never read.
         */
        fun saveCrashFlag(ignored: Throwable) {
            SPUtil.putValue("setting", LAST_EXCEPTION_KEY, true)
        }

        fun installHandler() {
            // Only the first call that finds a previous handler replaces the default and starts
            // the thread.
            if (previousHandler == null) {
                previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler(AppCrashHandler())
                val thread = HandlerThread(TAG)
                thread.start()
                handler = Handler(thread.looper)
            }
        }

        /**
         * 获取内存数据
         *
         */
        private fun buildMemoryInfo(application: Application): String {
            val result = StringBuilder()
            val runtime = Runtime.getRuntime()
            val max = runtime.maxMemory()
            val total = runtime.totalMemory()
            val free = runtime.freeMemory()
            val use = total - free

            val nativeSize = android.os.Debug.getNativeHeapSize()
            val nativeAlloc = android.os.Debug.getNativeHeapAllocatedSize()
            val nativeFree = android.os.Debug.getNativeHeapFreeSize()

            val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            var tag = ""
            var value = ""

            val largeMemoryClass = manager.largeMemoryClass.toLong()
            val printMemoryClass = manager.memoryClass

            // Both memory classes must be positive to be reported. Otherwise the line starts with
            // the low-RAM part, e.g. "_lowRAM:; false".
            if (largeMemoryClass > 0 && printMemoryClass > 0) {
                tag += "memoryClass_def_large"
                value += printMemoryClass.toString() + "; " + largeMemoryClass.toString()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val isLowRam = manager.isLowRamDevice
                tag += "_lowRAM"
                value += "; " + isLowRam.toString()
            }
            result.append(tag).append(":").append(value).append("\n")

            // Byte counts are grouped in thousands, e.g. 268435456 becomes "268,435,456" (the
            // separator follows the default locale). use is total minus free.
            value = DecimalFormat("###,###").format(max) +
                    "; " +
                    DecimalFormat("###,###").format(total) +
                    "; " +
                    DecimalFormat("###,###").format(use) +
                    "; " +
                    DecimalFormat("###,###").format(free)

            result.append("memoryRuntime_max_total_use_free").append(":").append(value).append("\n")

            value = DecimalFormat("###,###").format(nativeSize) +
                    "; " +
                    DecimalFormat("###,###").format(nativeAlloc) +
                    "; " +
                    DecimalFormat("###,###").format(nativeFree)

            result.append("memoryNative_all_allocated_free").append(":").append(value).append("\n")

            return result.toString()
        }
    }

    @SuppressLint("LogUsage")
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Debug.i(TAG, "AppCrashHandler uncaughtException start")

        // The flag is written before any logging, so it persists even if building the report
        // throws.
        saveCrashFlag(throwable)

        try {
            Debug.i(TAG, crashParams)
            Debug.i(TAG, "version_name=1.6.00 }")
        } catch (t1: Throwable) {
            Debug.k(TAG, t1)
        } finally {
            // The finally block makes sure the previous handler still gets the original exception
            // when logging fails.
            previousHandler?.uncaughtException(thread, throwable)
        }

    }
}
