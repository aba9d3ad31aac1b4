/*
 * Ties sharing to one FragmentActivity. It observes that activity's lifecycle from construction,
 * passes SSO intents (at ON_CREATE and on new intents) to its ShareHelper, and sends activity
 * results to the static ShareHelper handler. Once the lifecycle reaches DESTROYED, it unregisters
 * and releases ShareHelper. share() builds and shows a bottom ShareDialog that reuses the same
 * ShareHelper, and dismissPanel() closes the most recently stored dialog.
 */
package com.renvozo.chic.share.ui

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.renvozo.chic.host.ActivityCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.share.shop.ShopShare
import com.renvozo.chic.share.utils.ShareData
import com.renvozo.chic.share.utils.ShareHelper
import com.renvozo.chic.share.utils.ShareResultListener

class CommonShareHelper(private val activity: FragmentActivity) : ShopShare, ActivityCallback,
    LifecycleEventObserver {
    private val shareHelper: ShareHelper = ShareHelper(activity)
    private var dialog: ShareDialog? = null

    init {
        // A lifecycle registry replays earlier events to a new observer, so ON_CREATE still
        // arrives even when the helper is built after the activity was created.
        activity.lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            shareHelper.handleSsoIntent(activity.intent)
        } else if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            source.lifecycle.removeObserver(this)
            // release is called on the ShareHelper class, not on this instance's helper.
            ShareHelper.release()
        }
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        ShareHelper.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
        shareHelper.handleSsoIntent(intent)
    }

    override fun share(
        shareData: ShareData,
        material: ShopMaterial?,
        shareResponseListener: ShareResultListener?
    ) {
        // For a destroyed activity the call returns early, so no dialog appears and the listener
        // is never called.
        if (BaseActivity.isActivityDestroyed(activity)) {
            return
        }
        // A call while the stored dialog is on screen leaves it there, so dismissPanel still
        // dismisses the sheet the user sees.
        if (dialog?.dialog?.isShowing == true) return

        // The stored dialog is replaced only when the previous one is not on screen.
        dialog = ShareDialog.create(
            shareData = shareData,
            material = material,
            shareHelper = shareHelper,
            shareResponseListener = shareResponseListener
        )

        dialog?.show(activity.supportFragmentManager, "CommonShareDialog")
    }

    override fun dismissPanel() {
        dialog?.dismissAllowingStateLoss()
    }
}
