/*
 * Restarts the app in one of two ways: it starts RestartProcessService, or it schedules the launch
 * activity with AlarmManager and then kills the current process. The alarm path runs as a
 * coroutine in the object's main scope and switches to the Default dispatcher for the delayed
 * scheduling.
 */
package com.renvozo.chic.restartapp

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.application.BaseApplication
import kotlin.coroutines.CoroutineContext
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RestartAppTool : CoroutineScope {

    private val scope: CoroutineScope = CoroutineScopes.createMainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * @param byService 是否使用服务进行入口跳转，如果为false则使用alarm
     */
    @JvmStatic
    fun restartAPP(context: Context, byService: Boolean) {
        if (byService) {
            context.startService(Intent(BaseApplication.getApplication(), RestartProcessService::class.java))
        } else {
            // restartAPP returns before the alarm is set; the process then ends inside this
            // coroutine.
            launch {
                startByAlarm(context)
            }
        }
    }

    /**
     * Schedules the launch activity via AlarmManager and then terminates the process.
     */
    private suspend fun startByAlarm(context: Context): Intent? = withContext(Dispatchers.Default) {
        delay(200)
        // If the package has no launch intent, this block is skipped: nothing is scheduled, null
        // is returned and the process keeps running.
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            setPackage(null)
            val pendingIntent = PendingIntent.getActivity(context, 0, this, PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // RTC uses wall-clock time, so the activity opens about 100 ms later; set must come
            // before exitProcess, or the alarm would never be registered.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
            exitProcess(2)
        }
    }
}
