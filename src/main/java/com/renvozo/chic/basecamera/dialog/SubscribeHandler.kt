/*
 * A dialog-chain link that shows the subscription tip once for a pending-VIP user. It asks
 * SubscribeDialogView.FINDER for the activity's view. A loading view holds the chain at this link.
 * Unlike the other links, it ignores checkFirst and the chain's first-show state.
 */
package com.renvozo.chic.basecamera.dialog

import androidx.fragment.app.FragmentActivity
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.ui.controller.ControllerFactory
import com.renvozo.chic.ui.controller.FragmentDialogController
import com.renvozo.chic.ui.controller.PageStateListener
import com.renvozo.chic.utils.prefs.GuidePrefs

class SubscribeHandler(private val mCallback: PageStateListener) :
    FragmentDialogController {

    /**
     * Both conditions must hold: a pending VIP and the free-try dialog flag still unset.
     */
    private fun needsSubscribe(): Boolean =
        SubscribeCache.isPendingVip() && !GuidePrefs.hasShowVipFreeTryDialog

    override fun canShow(activity: FragmentActivity?): Boolean {
        return SubscribeDialogView.FINDER.find(activity)?.isLoading() ?: false
    }

    override fun show(activity: FragmentActivity?) {
        SubscribeDialogView.FINDER.find(activity)?.showLoading()
    }

    override fun dismiss(activity: FragmentActivity?) {

    }

    override fun onBackPressed() {
    }


    override fun attachTo(
        activity: FragmentActivity?,
        checkFirst: Boolean,
        nextChain: ControllerFactory
    ): FragmentDialogController? {
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return nextChain.create(activity, checkFirst)
        }
        // While the subscribe view is loading, the chain waits here instead of moving on.
        if (canShow(activity)) return this
        if (needsSubscribe()) {
            SubscribeDialogView.FINDER.find(activity)?.showTipDialog(null)
            // The flag is set even if no view was found for the activity, so the tip is offered at
            // most once.
            GuidePrefs.hasShowVipFreeTryDialog = true
            return this
        }
        return nextChain.create(activity, checkFirst)
    }
}
