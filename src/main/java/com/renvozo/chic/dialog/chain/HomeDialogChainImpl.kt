/*
 * Walks a list of pending home dialogs as an immutable chain: each create call attaches the
 * controller at the current index and hands it a new chain positioned at index + 1, which that
 * controller can use to reach the next dialog.
 */
package com.renvozo.chic.dialog.chain

import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.ui.controller.ControllerFactory
import com.renvozo.chic.ui.controller.FragmentDialogController
import com.renvozo.library.util.Debug.Debug
import java.util.ArrayList

class HomeDialogChainImpl(
    private var mPendingHomeDialogs: List<FragmentDialogController> = ArrayList(),
    private var index: Int = 0
) : ControllerFactory {
    override fun create(activity: FragmentActivity?, onCreate: Boolean): FragmentDialogController? {
        // 超出范围时结束
        if (index >= mPendingHomeDialogs.size) {
            return null
        }

        val cur = mPendingHomeDialogs[index]
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("HomeDialogChain", "index: $index cur: ${cur::class.java} onCreate:$onCreate")
        }
        // The current chain object is never advanced, so calling create on it again reattaches the
        // same controller.
        return cur.attachTo(activity, onCreate, HomeDialogChainImpl(mPendingHomeDialogs, index + 1))
    }
}
