/*
 * Runs startup jobs in two phases: each job's runInit on the calling thread, then each job's
 * runSuspend in one IO-scope coroutine, in the same order. Jobs come once from getTasks(). Without
 * mainland privacy consent, non-lazy jobs go back into the pending list so a later go() call can
 * retry them.
 */
package com.renvozo.chic.init

import android.app.Application
import com.renvozo.chic.privacy.PrivacyInfoHelper
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.launch

abstract class Initiator(private val name: String, application: Application) :
    TaskProvider {
    /**
     * Filled once from getTasks(); after each go() it holds only the jobs deferred for lack of
     * consent.
     */
    private val pendingJobs: MutableList<InitJob> by lazy { getTasks().toMutableList() }

    /**
     * Copies and then clears, so jobs re-added during go() do not touch the array being iterated.
     */
    private fun drainPendingJobs(): Array<InitJob> {
        val jobs = pendingJobs.toTypedArray()
        pendingJobs.clear()
        return jobs
    }

    // 先同步执行各任务，再在协程中执行其挂起部分；未同意隐私协议时，需授权的任务留待下次执行
    open fun go(isMainProcess: Boolean, processName: String) {
        val jobs = drainPendingJobs()
        val isConsentGiven = PrivacyInfoHelper.isMainlandConsentGiven()
        Debug.n(
            "Initiator",
            "$name go isMainProcess=$isMainProcess processName=$processName isAppJob=true "
        )
        for (job in jobs) {
            try {
                // Consent is read once per call. With consent false, a lazy job runs here, while a
                // non-lazy one goes back to pending and also skips its suspend phase.
                if (isConsentGiven || job.isLazy()) {
                    job.runInit(isMainProcess, processName)
                } else {
                    pendingJobs.add(job)
                }
            } catch (e: Throwable) {
                Debug.k(Initiator::class.java.simpleName, e)
            }
        }
        onJobsDispatched()

        CoroutineScopes.getIoScope().launch {
            for (job in jobs) {
                try {
                    if (isConsentGiven || job.isLazy()) {
                        job.runSuspend(isMainProcess, processName)
                    }
                } catch (e: Throwable) {
                    Debug.k(Initiator::class.java.simpleName, e)
                }
            }
            // Runs on the IO coroutine, not the caller's thread, after every suspend part has run
            // or thrown.
            onJobsFinished()
        }
    }

    abstract fun getTag(): String

    open fun onJobsDispatched() {
        // you can do more here
    }

    open fun onJobsFinished() {
        // you can do more here
    }

    companion object {
        private val buildNumber: String by lazy {
            val application = BaseApplication.getApplication()
            if (application != null)
                com.renvozo.library.eva.h.b(BaseApplication.getApplication()).a() ?: "NULL"
            else "NULL"
        }
    }
}
