/*
 * Meant to run outside the main process, so the pid check skips the service's own process while
 * the main one is killed. It then brings the app back and stops itself.
 */
package com.renvozo.chic.restartapp

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Process

/**
 * Runs in its own process: ends the app's main process, then opens the app's launch screen again.
 */
class RestartProcessService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        manager.runningAppProcesses?.forEach {
            // The main process is named after the package.
            if (it.processName == packageName && it.pid != Process.myPid()) {
                Process.killProcess(it.pid)
            }
        }
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            // NEW_TASK is needed to start an activity from a service, and CLEAR_TASK drops any
            // back stack left in that task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(it)
        }
        stopSelf(startId)
        // The system does not restart it after a kill, so each start restarts the app once.
        return START_NOT_STICKY
    }
}
