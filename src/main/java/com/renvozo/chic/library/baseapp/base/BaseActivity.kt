/*
 * Base activity that starts shake handling during onCreate when enabled, with companion helpers
 * for checking whether an activity is usable. The companion also keeps one throttle timestamp
 * shared by every caller in the process. shouldThrottle reads and updates that timestamp, and
 * resetThrottle restarts it.
 */
package com.renvozo.chic.library.baseapp.base

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.appconfig.ShakeHelper

open class BaseActivity : AppCompatActivity() {

    /**
     * Subclasses can override this to opt out; by default it reads AppSwitches.isEvaEnabled on
     * each access.
     */
    open val isShakeEnabled: Boolean
        get() = AppSwitches.isEvaEnabled

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isShakeEnabled) {
            ShakeHelper.start(this)
        }
    }

    companion object helper {
        // 防抖动时间戳
        private var lastThrottleTime = 0L
        
        // 检查Activity是否有效（未结束）
        fun isActivityAlive(activity: Activity?): Boolean {
            return activity != null && !activity.isFinishing
        }
        
        // 检查Activity是否已销毁或不可用
        fun isActivityDestroyed(activity: Activity?): Boolean {
            return activity == null || activity.isDestroyed
        }
        
        // 检查是否需要防抖动（快速重复操作）
        @Synchronized
        fun shouldThrottle(intervalMs: Long): Boolean {
            val currentTime = System.currentTimeMillis()
            val timeSinceLastAction = currentTime - lastThrottleTime
            
            // Only a strictly positive gap below intervalMs throttles, and the stamp then stays
            // put; a zero or negative gap passes and resets it. Example: last 1000, now 1300,
            // interval 500 gives gap 300, so true.
            return if (timeSinceLastAction < intervalMs && timeSinceLastAction > 0) {
                // 需要防抖动（在时间间隔内）
                true
            } else {
                // 不需要防抖动，更新时间戳
                lastThrottleTime = currentTime
                false
            }
        }
        
        // 重置防抖动计时器
        fun resetThrottle() {
            // Starting the window now makes a later call within intervalMs throttled.
            lastThrottleTime = System.currentTimeMillis()
        }
    }
}
