/*
 * Registers a one-off activity-result callback under a fresh key, launches the intent through it,
 * and unregisters it as soon as the result arrives.
 */
package com.renvozo.chic.launcher

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts an activity (with the given activity options) and hands its result code and data to a
 * callback, once.
 */
object ResultLauncher {

    /**
     * Suffix for the registry key, so overlapping launches never share a key or replace each
     * other's callback.
     */
    private val nextKey = AtomicInteger()

    fun startForResult(
        activity: FragmentActivity,
        intent: Intent,
        options: Bundle?,
        callback: (resultCode: Int?, data: Intent?) -> Unit
    ) {
        // Declared before it is assigned, so the result lambda can unregister its own launcher.
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "ResultLauncher#" + nextKey.getAndIncrement(),
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            callback(result.resultCode, result.data)
        }
        // The options travel as an intent extra that the StartActivityForResult contract reads
        // back as the launch options bundle.
        options?.let { intent.putExtra(ActivityResultContracts.StartActivityForResult.EXTRA_ACTIVITY_OPTIONS_BUNDLE, it) }
        launcher.launch(intent)
    }
}
